/*
 * Pairs a session ID with the OnMediaPlayListener for that session's commands. Both are set once
 * in the constructor with no setters, and MediaPlayReceiver matches entries by ID with equals.
 */
package com.evrebex.maxhub.filereceiver.media;

/**
* 会话信息
*/
class MediaSession {
    private String mSessionId;
    private OnMediaPlayListener mOnMediaPlayListener;

    public MediaSession(String sessionId, OnMediaPlayListener listener) {
        this.mSessionId = sessionId;
        this.mOnMediaPlayListener = listener;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public OnMediaPlayListener getOnMediaPlayListener() {
        return mOnMediaPlayListener;
    }
}
