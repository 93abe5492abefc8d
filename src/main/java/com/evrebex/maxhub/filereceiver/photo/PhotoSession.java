/*
 * Pairs a session id with the listener for its scale and stop events; PhotoBrowseReceiver matches
 * sessions by comparing ids with equals.
 */
package com.evrebex.maxhub.filereceiver.photo;

class PhotoSession
{
    private String mSessionId;
    private OnPhotoBrowseListener mOnPhotoBrowseListener;

    public PhotoSession(String sessionId, OnPhotoBrowseListener onPhotoBrowseListener)
    {
        this.mSessionId = sessionId;
        this.mOnPhotoBrowseListener = onPhotoBrowseListener;
    }

    public String getSessionId()
    {
        return mSessionId;
    }

    public OnPhotoBrowseListener getOnPhotoBrowseListener()
    {
        return mOnPhotoBrowseListener;
    }
}
