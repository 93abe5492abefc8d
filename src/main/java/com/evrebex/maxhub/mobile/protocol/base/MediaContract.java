/*
 * Declares media playback control, started with host, port, url, name and media type, and the
 * event listener that MediaControl reports to once it is registered through setMediaEventListener.
 */
package com.evrebex.maxhub.mobile.protocol.base;

public class MediaContract {
    public interface MediaControl {
        void showMedia(String host, int port, String url, String name, int type);

        void pause();

        void play();

        void exitMedia();

        /**
         * Volume is given as an int, while seekTo takes a double.
         */
        void changeVolume(int volume);

        void seekTo(double progress);

        void setMediaEventListener(MediaEventListener eventListener);
    }

    public interface MediaEventListener {
        void onMediaFail();

        void onMediaSuccess();

        void onMediaPlay();

        void onMediaPause();

        void onOutOfRange();

        void onMediaPlayTime(int nTime);

        void onExitMediaByServer();
    }
}
