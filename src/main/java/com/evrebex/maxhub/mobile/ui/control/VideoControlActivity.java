/*
 * Controls a shared video through the presenter: play, pause, replay and seek requests go to it,
 * and VideoControlFullActivity is opened for the full-screen controls. While the user drags the
 * seek bar, the status panel is swapped for a preview panel whose local VideoView loads the
 * selected playlist file and follows the thumb. On release the position goes to the presenter, or
 * is kept in savedProgress when playback is neither paused nor playing. A playing animation,
 * inflated once in onCreate, starts and stops alongside onPlay and onMediaPause.
 */
package com.evrebex.maxhub.mobile.ui.control;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.analytics.AnalyticsReporter;
import com.evrebex.maxhub.mobile.common.util.DateUtil;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;
import com.evrebex.maxhub.screensharesdk.media.MediaStatus;
import com.umeng.a.c;

import java.util.List;

/**
 * 投屏视频的控制界面
 *
 */

public class VideoControlActivity extends BaseMediaControlActivity {

    private VideoView videoView;
    private ImageView videoAnimationImage;
    private Animation playingAnimation;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // fromUser is not checked, so the labels and the preview seek follow both drags and
        // progress set from code.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            currentTimeTextView.setText(DateUtil.formatDuration(progress, "time_short_type"));
            previewCurrentTimeTextView.setText(DateUtil.formatDuration(progress, "time_short_type"));
            // Seeks only the local preview; the presenter is told on release in
            // onStopTrackingTouch.
            videoView.seekTo(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The panels are swapped and the preview file loaded on touch-down, before the drag
            // produces progress changes.
            playStatusLayout.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
            loadPreview();
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only a paused or playing session takes the seek; in any other status the position is
            // stored in savedProgress instead of being sent.
            if (presenter.getMediaStatus() == MediaStatus.PAUSE || presenter.getMediaStatus() == MediaStatus.PLAYING) {
                c.a(MaxhubApplication.getAppContext(), "APP_VIDEO_CHANGE_PROGRESS");
                AnalyticsReporter.INSTANCE.onEvent("APP_VIDEO_CHANGE_PROGRESS");
                presenter.seekTo(seekBar.getProgress());
            } else {
                savedProgress = seekBar.getProgress();
            }
            playStatusLayout.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.GONE);
            // Ends the local VideoView playback that loadPreview started.
            stopPreview();
            seeking = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.printWithTag("[MAIN]", "进入视频播放器");
        // The preview VideoView is made visible here but gets a file only when a drag begins.
        videoView = (VideoView) findViewById(R.id.media_control_preview_videoview);
        videoView.setVisibility(View.VISIBLE);
        fileTypeTextView.setText(R.string.text_media_control_type_video);
        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // 播放按钮
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the presenter status at tap time: PLAYING pauses, PAUSE resumes, END
                // replays with the spinner shown, and any other status shows a not-ready toast.
                if (presenter.getMediaStatus() == MediaStatus.PLAYING) {
                    c.a(MaxhubApplication.getAppContext(), "APP_VIDEO_PAUSE");
                    AnalyticsReporter.INSTANCE.onEvent("APP_VIDEO_PAUSE");
                    presenter.pausePlay();
                    onMediaPause();
                } else if (presenter.getMediaStatus() == MediaStatus.PAUSE) {
                    c.a(MaxhubApplication.getAppContext(), "APP_VIDEO_START");
                    AnalyticsReporter.INSTANCE.onEvent("APP_VIDEO_START");
                    presenter.startPlay();
                    // Resuming also seeks to the bar position, so a position moved while paused is
                    // applied when play starts.
                    presenter.seekTo(progressSeekBar.getProgress());
                    onPlay();
                } else if (presenter.getMediaStatus() == MediaStatus.END) {
                    presenter.replay();
                    showLoading();
                } else {
                    Toast.makeText(VideoControlActivity.this, R.string.tip_media_not_ready, Toast.LENGTH_SHORT).show();
                }
            }
        });

        fullScreenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the selected playlist index and bar position under the same keys
                // BaseMediaControlFullActivity reads in jumpToIndex, with request code 1000.
                Intent intent = new Intent(VideoControlActivity.this, VideoControlFullActivity.class);
                intent.putExtra("intent_media_position", playlistAdapter.getSelectedPosition());
                intent.putExtra("extra_progress", progressSeekBar.getProgress());
                startActivityForResult(intent, 1000);
            }
        });
        loadPlayingAnimation(); // 初始化播放的占位布局
    }

    @Override
    protected List<BaseFileInfo> getPlaylist() {
        // Unchecked cast of the presenter's video list to the playlist element type.
        return (List<BaseFileInfo>) presenter.getVideoList();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.printWithTag("[MAIN]", "退出视频播放器");
        // Clears the playing animation and stops any preview playback left from a drag.
        videoAnimationImage.clearAnimation();
        stopPreview(); // 停止视频的播放
    }

    @Override
    public void onMediaPause() {
        // The animation change is posted to the UI thread before the parent updates its own
        // controls.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoAnimationImage.clearAnimation();
            }
        });
        super.onMediaPause();
    }

    @Override
    public void onPlay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoAnimationImage.startAnimation(playingAnimation);
            }
        });
        super.onPlay();
    }

    /**
     * 视频播放的占位布局的初始化
     */
    public void loadPlayingAnimation() {
        // A ViewStub can be inflated only once, so this must run a single time; onCreate is where
        // it is called.
        RelativeLayout animationLayout = (RelativeLayout) videoAnimationStub.inflate();
        videoAnimationImage = (ImageView) animationLayout.findViewById(R.id.media_control_video_imageview);
        // 播放动画
        playingAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_video_playing);
        playingAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * 拖动进度条时，在预览窗口中载入当前选中的视频
     *
     */
    private void loadPreview() {
        // Returning true marks the error as handled, so the preview is just stopped instead of
        // going through VideoView's own error handling.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPreview();
                return true;
            }
        });
        try {
            // A failure to set the path is printed, and the drag goes on without a preview.
            videoView.setVideoPath(playlistAdapter.getSelectedFile().getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     *
     */
    private void stopPreview() {
        // Exceptions from stopping are printed and ignored; this runs from the drag release, the
        // error listener and onDestroy.
        try {
            videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
