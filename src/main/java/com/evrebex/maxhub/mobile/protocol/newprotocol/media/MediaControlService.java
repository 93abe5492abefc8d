/*
 * Bridges a media-control interface to the media-play sender held by the CrcpManager singleton.
 * Show, volume, play, pause, seek and exit commands are logged and then sent straight to that
 * sender, which is looked up again on each call, so no playback state is kept here. Events travel
 * the other way through the inner OnMediaPlayListener. The sender receives that listener only when
 * setMediaEventListener runs, so that call must come first before any event can reach the caller.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.media;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.filesender.media.OnMediaPlayListener;
import com.evrebex.maxhub.mobile.protocol.base.MediaContract;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;

public class MediaControlService implements MediaContract.MediaControl {

    /**
     * The caller's event sink; it is null until setMediaEventListener runs and is replaced on each
     * call to it.
     */
    private MediaContract.MediaEventListener callback;
    /**
     * Each event is logged, then passed on only if a callback has been set; events before
     * setMediaEventListener are dropped.
     */
    private OnMediaPlayListener mediaPlayListener = new OnMediaPlayListener() {
        @Override
        public void onMediaSuccess() {
            Logger.logObject("NewMediaControlService", "Media onMediaSuccess");

            if (callback != null) {
                callback.onMediaSuccess();
            }
        }

        @Override
        public void onMediaFail() {
            Logger.logObject("NewMediaControlService", "Media onMediaFail");

            if (callback != null) {
                callback.onMediaFail();
            }
        }

        @Override
        public void onOutOfRange(int index) {

            // The index is logged but not passed on, because the callback's onOutOfRange takes no
            // argument.
            Logger.log("NewMediaControlService", "Media onOutOfRange:"+index);
            if (callback != null) {
                callback.onOutOfRange();
            }
        }

        @Override
        public void onMediaPlayTime(int time) {
            // Negative play times are dropped before logging, so the callback only sees times of
            // zero or more; for example, -1 never arrives at either the log or the callback.
            if (time < 0) {
                return;
            }
            Logger.logObject("NewMediaControlService", "Media onMediaPlayTime:" + time);
            if (callback != null) {
                callback.onMediaPlayTime(time);
            }
        }

        @Override
        public void onMediaPlay() {
            Logger.logObject("NewMediaControlService", "Media onMediaPlay:");
            if (callback != null) {
                callback.onMediaPlay();
            }
        }

        @Override
        public void onMediaPause() {
            Logger.logObject("NewMediaControlService", "Media onMediaPause");
            if (callback != null) {
                callback.onMediaPause();
            }

        }

        @Override
        public void onExitMediaByServer() {
            Logger.warn("NewMediaControlService", "Media onExitMediaByServer");
            if (callback != null) {
                callback.onExitMediaByServer();
            }
        }
    };

    @Override
    public void setMediaEventListener(MediaContract.MediaEventListener callback) {
        this.callback = callback;
        // Registers the adapter with the sender on every call so the new callback starts receiving
        // events; the adapter is the same object each time.
        CrcpManager.getInstance().getMediaPlaySender().init(mediaPlayListener);
    }

    @Override
    public void showMedia(String ip, int port ,String src, String name, int type) {
        Logger.logObject("NewMediaControlService", "sendMediaShowCommand ip:" + ip + "/port:" + port + "/uri:" + src + "/name:" + name + "/type:" + type);

     CrcpManager.getInstance().getMediaPlaySender().sendMediaShowCommand(ip,port,src, name, type);
    }

    @Override
    public void changeVolume(int volume) {
        Logger.logObject("NewMediaControlService", "sendChangeVolumeCommand");

        // No range check is made on the volume here; the value goes to the sender as given.
        CrcpManager.getInstance().getMediaPlaySender().sendChangeVolumeCommand(volume);
    }

    @Override
    public void play() {
        Logger.logObject("NewMediaControlService", "sendMediaStartCommand");

        CrcpManager.getInstance().getMediaPlaySender().sendMediaStartCommand();
    }

    @Override
    public void pause() {
        Logger.logObject("NewMediaControlService", "sendMediaPauseCommand");

        CrcpManager.getInstance().getMediaPlaySender().sendMediaPauseCommand();
    }

    @Override
    public void seekTo(double position) {
        Logger.logObject("NewMediaControlService", "sendMediaProgressCommand" + position);

        // The position is forwarded unchanged as a double, with no bounds checked on this side.
        CrcpManager.getInstance().getMediaPlaySender().sendMediaProgressCommand(position);
    }

    @Override
    public void exitMedia() {
        Logger.logObject("NewMediaControlService", "sendExitMediaShowCommand");

        // Only sends the exit command; the callback stays set, so later events from the sender
        // still reach it.
        CrcpManager.getInstance().getMediaPlaySender().sendExitMediaCommand();
    }
}
