/*
 * Full-screen video control screen built on the shared media-control base class. The play button
 * reads the presenter's media status to choose between pausing, resuming, replaying or showing a
 * not-ready toast, and it updates the rotating icon, tip text and button image to match. Dragging
 * the progress bar swaps the status layout for a local VideoView preview of the file selected in
 * the list, and the preview is seeked on every progress change. On release, the position goes to
 * the presenter when media is playing or paused; otherwise it is stored for the next replay.
 */
package com.evrebex.maxhub.mobile.ui.control;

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

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.analytics.AnalyticsReporter;
import com.evrebex.maxhub.mobile.common.util.DateUtil;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;
import com.evrebex.maxhub.screensharesdk.media.MediaStatus;
import com.umeng.a.c;

import java.util.List;

/**
 * Supplies the presenter's video list to the base class and adds video-specific play and seek
 * handling to views it inherits, such as progressSeekBar, playButton, previewLayout and
 * playStatusLayout.
 */
public class VideoControlFullActivity extends BaseMediaControlFullActivity {
    private ImageView rotatingImageView;
    /**
     * In this class it is used only to preview the selected file while scrubbing; the real
     * playback state is always read from the presenter.
     */
    private VideoView videoView;
    private Animation rotateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = (VideoView) findViewById(R.id.media_control_preview_videoview);

        videoView.setVisibility(View.VISIBLE);
        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch reads getMediaStatus again. Any status other than PLAYING, PAUSE or
                // END falls through to the toast.
                if (presenter.getMediaStatus() == MediaStatus.PLAYING) {
                    c.a(MaxhubApplication.getAppContext(), "APP_VIDEO_PAUSE");
                    AnalyticsReporter.INSTANCE.onEvent("APP_VIDEO_PAUSE");
                    presenter.pausePlay();
                    // The icon and labels are updated right after the presenter call, on the
                    // caller's thread, which here is the UI thread.
                    onMediaPause();
                } else if (presenter.getMediaStatus() == MediaStatus.PAUSE) {
                    c.a(MaxhubApplication.getAppContext(), "APP_VIDEO_START");
                    AnalyticsReporter.INSTANCE.onEvent("APP_VIDEO_START");
                    presenter.startPlay();
                    onPlay();
                } else if (presenter.getMediaStatus() == MediaStatus.END) {
                    presenter.replay();
                    // The loading indicator is shown because replay restarts the media rather than
                    // resuming it.
                    showLoading();
                    // After END, a position dragged while not playing is kept in progressOnStart.
                    // It is reapplied after replay() unless it is zero.
                    int progress = getCurrentProgress();
                    if (progress != 0) {
                        presenter.seekTo(progress);
                    }
                } else {
                    Toast.makeText(VideoControlFullActivity.this, R.string.tip_media_not_ready, Toast.LENGTH_SHORT).show();
                }
            }
        });
        loadPlayingAnimation();
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The progress value is used both as a duration to format and as a VideoView seek
            // position, which is in milliseconds. fromUser is ignored, so progress set from code
            // also seeks the preview.
            currentTimeTextView.setText(DateUtil.formatDuration(progress, "time_short_type"));
            previewCurrentTimeTextView.setText(DateUtil.formatDuration(progress, "time_short_type"));
            videoView.seekTo(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            playStatusLayout.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
            // The preview source must be loaded before seeking is set, so the preview shows the
            // file currently selected in the list.
            loadPreview();
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only a playing or paused media can be seeked through the presenter. In any other
            // state, such as END, the position is stored and applied by the play button's END
            // branch.
            if (presenter.getMediaStatus() == MediaStatus.PAUSE || presenter.getMediaStatus() == MediaStatus.PLAYING) {
                c.a(MaxhubApplication.getAppContext(), "APP_VIDEO_CHANGE_PROGRESS");
                AnalyticsReporter.INSTANCE.onEvent("APP_VIDEO_CHANGE_PROGRESS");
                presenter.seekTo(seekBar.getProgress());
            } else {
                progressOnStart = seekBar.getProgress();
            }
            playStatusLayout.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.GONE);
            // Stops the preview player and restores the normal status layout before seeking is
            // cleared.
            stopPreview();
            seeking = false;
        }
    };

    @Override
    protected List<BaseFileInfo> getFileInfos() {
        // This is an unchecked cast of the presenter's video list to the base-file type the base
        // class expects.
        return (List<BaseFileInfo>) presenter.getVideoList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // rotatingImageView is set in loadPlayingAnimation(), which onCreate always calls, so it is
        // non-null here.
        rotatingImageView.clearAnimation();
        // Any preview player still running from an unfinished drag is stopped as well.
        stopPreview();
    }

    @Override
    public void onMediaPause() {
        // runOnUiThread runs the block at once when already on the UI thread, as it is from the
        // click handler, and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rotatingImageView.clearAnimation();
                tipTextView.setText(R.string.text_media_pause);
                playButton.setImageResource(R.drawable.selector_btn_full_play);
            }
        });
    }

    @Override
    public void onPlay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rotatingImageView.startAnimation(rotateAnimation);
                tipTextView.setText(getString(R.string.text_media_playing));
                playButton.setImageResource(R.drawable.selector_btn_full_pause);
            }
        });
    }

    /**
     * 加载播放中的旋转动画视图
     */
    public void loadPlayingAnimation() {
        // A ViewStub can be inflated only once, so a second call to this method would throw
        // IllegalStateException.
        RelativeLayout animationLayout = (RelativeLayout) videoAnimationStub.inflate();
        rotatingImageView = (ImageView) animationLayout.findViewById(R.id.media_control_video_imageview);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_video_playing);
        // The linear interpolator keeps the rotation speed constant, with no easing at the start
        // or end of each cycle.
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * 拖动进度时加载当前选中文件用于预览
     */
    private void loadPreview() {
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own; the preview is simply stopped.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                stopPreview();
                return true;
            }
        });
        try {
            // setVideoPath only starts preparing the file. Any exception, including one from
            // getSelectedFile when the selection is out of range, is logged and the drag goes on
            // without a preview.
            videoView.setVideoPath(fileListAdapter.getSelectedFile().getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止预览视频
     */
    private void stopPreview() {
        try {
            // Failures here are swallowed so that onStopTrackingTouch and onDestroy always finish
            // their remaining steps.
            videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
