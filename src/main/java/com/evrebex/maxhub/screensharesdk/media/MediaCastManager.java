/*
 * Casts one local media file to a remote player and tracks its playback state. requestMediaShow
 * stores the file and restarts the shared HttpServer bound to that file. It then sends a show
 * command carrying the Wi-Fi IP, listening port and path. Play, pause, seek, volume and exit go to
 * the media control service taken from ClientManager. That service calls back into this object as
 * its MediaEventListener; each callback updates mMediaStatus and forwards to the optional
 * OnMediaCastManagerListener. Status moves from IDLE to PLAYING or PAUSE, back to IDLE on local
 * exit, failure or out-of-range, and to END when the remote side ends the show.
 */
package com.evrebex.maxhub.screensharesdk.media;

import com.evrebex.maxhub.filesender.httpserver.HttpServer;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.MediaContract;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;
import com.evrebex.maxhub.screensharesdk.common.utils.NetworkUtil;

import java.io.IOException;

public class MediaCastManager implements MediaContract.MediaEventListener{

    private static final String TAG = "MediaCastManager";

    private static final int SET_VOLUME_UP = 1;
    private static final int SET_VOLUME_DOWN = -1;

    /**
     * Volatile, so a status written by a callback is visible to getMediaStatus callers on other
     * threads; local play and pause commands set it before any confirmation arrives.
     */
    private volatile MediaStatus mMediaStatus = MediaStatus.IDLE;

    private OnMediaCastManagerListener mOnMediaCastManagerListener;

    private MediaContract.MediaControl mMediaControlService;

    /**
     * Last file requested, kept for replay; it stays set after exit or failure.
     */
    private BaseFileInfo mMediaInfo;

    public MediaCastManager() {
        // The listener is registered in the constructor, so callbacks can reach this object as
        // soon as it exists.
        mMediaControlService = ClientManager.getInstance().getMediaControlService();
        mMediaControlService.setMediaEventListener(this);
    }


    public void setOnMediaCastManagerListener(OnMediaCastManagerListener onMediaCastManagerListener) {
        mOnMediaCastManagerListener = onMediaCastManagerListener;
    }

    /**
     * Re-sends the last file through the full server restart; does nothing before the first
     * request.
     */
    public void replay() {
        if (mMediaInfo == null) {
            return;
        }
        requestMediaShow(mMediaInfo);
    }

    public void requestMediaShow(int filetype, String path, String displayName) {
        requestMediaShow(new BaseFileInfo(filetype, path, displayName));
    }

    /**
     * Holding the HttpServer singleton's monitor serializes the stop, bind and start sequence with
     * other code that locks the same object. A running server is stopped first, so the new play
     * object is bound before the server starts again.
     */
    public void requestMediaShow(BaseFileInfo mediaInfo) {
        mMediaInfo = mediaInfo;
        synchronized (HttpServer.getInstance()) {
            if (HttpServer.getInstance().isServerAlive()) {
                HttpServer.getInstance().stopServer();
            }
            final String path = mediaInfo.getPath();
            final String title = mediaInfo.getName();
            final int fileType = mediaInfo.getFileType();
            HttpServer.getInstance().bindPlayObject(path, title, fileType);

            try {
                HttpServer.getInstance().startServer();
                // Sent only after startServer succeeds; on IOException no show command goes out
                // and the show fails.
                sendMediaShowCommand(mediaInfo);
            } catch (IOException e) {
                e.printStackTrace();
                // Reuses the failure callback, so the status becomes IDLE and the listener hears
                // onMediaFail just as for a remote failure.
                onMediaFail();
            }
        }
    }

    public void exitMediaShow() {
        // A local exit sets IDLE; only a server-initiated exit sets END.
        mMediaStatus = MediaStatus.IDLE;
        mMediaControlService.exitMedia();
    }

    public void sendMediaProgress(double progress) {
        mMediaControlService.seekTo(progress);
    }

    public void sendPausePlay() {
        mMediaStatus = MediaStatus.PAUSE;
        mMediaControlService.pause();
    }

    public void sendStartPlay() {
        mMediaStatus = MediaStatus.PLAYING;
        mMediaControlService.play();
    }

    public void sendAddSound() {
       sendVolumeChange(SET_VOLUME_UP);
    }

    public void sendMinuxSound() {
        sendVolumeChange(SET_VOLUME_DOWN);
    }

    public MediaStatus getMediaStatus() {
        return mMediaStatus;
    }

    public BaseFileInfo getMediaInfo() {
        return mMediaInfo;
    }

    /**
     * changeVolume receives a step of +1 or -1, not an absolute level.
     */
    private void sendVolumeChange(int volume) {
        mMediaControlService.changeVolume(volume);
    }

    private void sendMediaShowCommand(BaseFileInfo mediaInfo) {
        // The path loses its first character before sending, so "/sdcard/a.mp4" goes out as
        // "sdcard/a.mp4"; the path must be non-empty or substring throws.
        mMediaControlService.showMedia(NetworkUtil.getWifiIpString(),
                HttpServer.getInstance().getListeningPort(),
                mediaInfo.getPath().substring(1), mediaInfo.getName(), mediaInfo.getFileType()
        );
    }

    /**********媒体回调的监听**************相关分割线**********/

    @Override
    public void onMediaSuccess() {
        // An accepted show is followed by a play command, which sets PLAYING and sends play to the
        // remote side.
        sendStartPlay();
    }

    @Override
    public void onMediaFail() {
        mMediaStatus = MediaStatus.IDLE;
        if (mOnMediaCastManagerListener != null) {
            mOnMediaCastManagerListener.onMediaFail();
        }
    }

    @Override
    public void onOutOfRange() {
        mMediaStatus = MediaStatus.IDLE;
        if (mOnMediaCastManagerListener != null) {
            mOnMediaCastManagerListener.onOutOfRange();
        }
    }

    @Override
    public void onMediaPlayTime(int seconds) {
        // Play-time ticks only promote IDLE to PLAYING; PAUSE and END are left unchanged, so a
        // late tick does not undo a pause.
        if (mMediaStatus == MediaStatus.IDLE) {
            mMediaStatus = MediaStatus.PLAYING;
        }
        if (mOnMediaCastManagerListener != null) {
            mOnMediaCastManagerListener.onMediaPlayTime(seconds);
        }
    }

    @Override
    public void onMediaPlay() {
        mMediaStatus = MediaStatus.PLAYING;
        if (mOnMediaCastManagerListener != null) {
            mOnMediaCastManagerListener.onMediaPlay();
        }
    }

    @Override
    public void onMediaPause() {
        mMediaStatus = MediaStatus.PAUSE;
        if (mOnMediaCastManagerListener != null) {
            mOnMediaCastManagerListener.onMediaPause();
        }
    }

    @Override
    public void onExitMediaByServer() {
        mMediaStatus = MediaStatus.END;
        if (mOnMediaCastManagerListener != null) {
            mOnMediaCastManagerListener.onExit();
        }
    }

    public interface OnMediaCastManagerListener {
        void onMediaFail();

        void onOutOfRange();

        void onMediaPlayTime(int seconds);

        void onMediaPlay();

        void onMediaPause();

        void onExit();
    }

}
