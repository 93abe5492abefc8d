/*
 * Casts a local audio or video file to the display through the shared MediaCastManager and relays
 * the manager's playback events to screens. On onStart, a presenter adds its listener and cast
 * callback to a static map and installs that callback on the manager. The presenter started most
 * recently therefore receives events and sends play time, play, pause and exit to every screen in
 * the map. Playing a file while one is playing or paused first exits the current show, then
 * retries after a delay. onFinish drops pending retries and unregisters the listener.
 */
package com.evrebex.maxhub.mobile.business.media;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.evrebex.maxhub.mobile.business.video.model.VideoManager;
import com.evrebex.maxhub.mobile.business.audio.model.AudioManager;
import com.evrebex.maxhub.mobile.common.task.BaseTask;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;
import com.evrebex.maxhub.screensharesdk.common.utils.MapListenerHandler;
import com.evrebex.maxhub.screensharesdk.media.MediaCastManager;
import com.evrebex.maxhub.screensharesdk.media.MediaStatus;

import java.util.List;
import java.util.Set;

public class MediaPresenter extends BaseTask implements MediaContract.MediaView {

    private MediaCastManager castManager;
    private MediaContract.MediaListener listener;
    /**
     * Static, so every presenter shares it. Its keys are the screens that receive the fanned-out
     * events, each stored with the cast callback of the presenter that added it.
     */
    private static MapListenerHandler<MediaContract.MediaListener, MediaCastManager.OnMediaCastManagerListener> listeners
            = new MapListenerHandler<>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            playFile((BaseFileInfo) msg.obj);
        }
    };

    private Set<MediaContract.MediaListener> getListeners() {
        return listeners.getListenerMap().keySet();
    }

    public MediaPresenter(MediaContract.MediaListener listener) {
        this.listener = listener;
        // The manager comes from the ScreenShare singleton, so all presenters drive the same cast
        // session.
        castManager = ScreenShare.getInstance().getMediaCastManager();
    }

    @Override
    public void onStart() {
        // The screen joins the map before the callback is installed, so the first relayed event
        // already reaches it. Installing replaces any callback set by an earlier presenter.
        listeners.addListener(listener, castListener);
        castManager.setOnMediaCastManagerListener(castListener);
    }

    @Override
    public void onFinish() {
        // A null token clears every queued retry, so a finished presenter never calls playFile
        // later.
        handler.removeCallbacksAndMessages(null);
        listeners.removeListener(listener);
    }

    /**
     * Field initializers run before the constructor body, so this callback exists by the time
     * onStart registers it.
     */
    private MediaCastManager.OnMediaCastManagerListener castListener =
            new MediaCastManager.OnMediaCastManagerListener() {
                @Override
                public void onMediaFail() {
                    // Failure and out-of-range reach only this presenter's own listener, not the
                    // whole map.
                    listener.onFail();
                }

                @Override
                public void onOutOfRange() {
                    listener.onOutOfRange();
                }

                //更换播放时间
                @Override
                public void onMediaPlayTime(int time) {
                    // The display reports whole seconds; the screens' bar and labels count
                    // milliseconds, as the file's duration does.
                    for (MediaContract.MediaListener listener : getListeners()) {
                        // A report of 75 reaches the listeners as 75000.
                        listener.onPlayTime(time * 1000);
                    }
                }

                //播放
                @Override
                public void onMediaPlay() {
                    for (MediaContract.MediaListener listener : getListeners()) {
                        listener.onPlay();
                    }
                }

                //暂停
                @Override
                public void onMediaPause() {
                    for (MediaContract.MediaListener listener : getListeners()) {
                        listener.onMediaPause();
                    }
                }

                //退出播放
                @Override
                public void onExit() {
                    for (MediaContract.MediaListener listener : getListeners()) {
                        listener.onExit();
                    }
                }
            };

    /**
     * 播放文件
     * @param mediaInfo 文件信息
     */
    @Override
    public void playFile(BaseFileInfo mediaInfo) {
        if (mediaInfo == null) {
            return;
        }
        // END and IDLE start the file at once and tell this presenter's listener. PAUSE and
        // PLAYING exit the current show and post a retry after 1500 ms. The retry calls playFile
        // again, which re-checks the status and exits and reposts if playback is still active. Any
        // other status ignores the request.
        switch (castManager.getMediaStatus()) {
            case END:
            case IDLE:
                castManager.requestMediaShow(mediaInfo);
                listener.onPlayFile(mediaInfo);
                break;

            case PAUSE:
            case PLAYING: {
                castManager.exitMediaShow();
                Message message = new Message();
                message.obj = mediaInfo;
                handler.sendMessageDelayed(message, 1500);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean replay() {
        // Without media info there is nothing to replay, so the call is refused and the manager is
        // not contacted.
        if (castManager.getMediaInfo() == null) {
            return false;
        }

        castManager.replay();
        return true;
    }

    @Override
    public void exitShow() {
        castManager.exitMediaShow();
    }

    @Override
    public void seekTo(int progress) {
        if (castManager == null || castManager.getMediaInfo() == null) {
            return;
        }
        // Sends the position as a fraction of the duration, so progress 30000 with duration 120000
        // sends 0.25. Multiplying by 1.0 forces floating-point division. A zero duration yields
        // Infinity, or NaN when progress is also 0.
        castManager.sendMediaProgress(progress * 1.0 / castManager.getMediaInfo().getDuration());
    }

    @Override
    public void pausePlay() {
        castManager.sendPausePlay();
    }

    @Override
    public void startPlay() {
        castManager.sendStartPlay();
    }

    @Override
    public void addVolume() {
        castManager.sendAddSound();
    }

    @Override
    public void volumeDown() {
        castManager.sendMinuxSound();
    }

    @Override
    public List<? extends BaseFileInfo> getVideoList() {
        return VideoManager.getInstance().getVideos(false);
    }

    @Override
    public List<? extends BaseFileInfo> getAudioList() {
        return AudioManager.getInstance().getAudios(false);
    }

    @Override
    public MediaStatus getMediaStatus() {
        return castManager.getMediaStatus();
    }

    @Override
    public void onStop() {

    }
}
