/*
 * Declares media playback control, started with host, port, url, ticket and client version, and
 * the event listener that MediaControl reports to once it is registered through setMediaListener.
 */
package com.evrebex.maxhub.mobile.protocol.base;

public class MediaContract {
    public interface MediaControl {
        void start(String host, int port, String url, String ticket, int clientVersion);

        void pause();

        void resume();

        void stop();

        /**
         * Volume is given as an int, while speed takes a double.
         */
        void setVolume(int progress);

        void setSpeed(double progress);

        void setMediaListener(MediaEventListener mMediaDemoListener);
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
