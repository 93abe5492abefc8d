/*
 * Events the native media service reports back to the sender; it is registered through
 * MediaPlaySender.init.
 */
package com.evrebex.maxhub.filesender.media;

public interface OnMediaPlayListener
{
    void onOutOfRange(int task);
    void onMediaSuccess();
    void onMediaFail();
    void onMediaPlay();
    void onMediaPause();
    void onMediaPlayTime(int time);
    void onExitMediaByServer();
}
