/*
 * Full-screen audio player built on BaseMediaControlFullActivity, with the same seek bar, play
 * button and animation handling as the normal player. Unlike that screen, resuming from PAUSE does
 * not seek to the bar, while a replay from END seeks to getCurrentProgress when it is not zero.
 * onMediaPause and onPlay do not call the base class; they set the tip text and play button image
 * themselves along with the animation. A drag released while not paused or playing is kept in
 * progressOnStart instead of savedProgress.
 */
package com.evrebex.maxhub.mobile.ui.control;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.analytics.AnalyticsReporter;
import com.evrebex.maxhub.mobile.common.util.DateUtil;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;
import com.evrebex.maxhub.screensharesdk.media.MediaStatus;
import com.umeng.a.c;

import java.util.List;

public class AudioControlFullActivity extends BaseMediaControlFullActivity {

    /**
     * Taken from the inflated stub in loadPlayingAnimation; the drawable runs while playing and is
     * stopped on pause and in onDestroy.
     */
    protected ImageView animationView;
    protected AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener field is initialized at construction, so it is ready here.
        progressSeekBar.setOnSeekBarChangeListener(progressListener);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.getMediaStatus() == MediaStatus.PLAYING) {
                    c.a(MaxhubApplication.getAppContext(), "APP_AUDIO_PAUSE");
                    AnalyticsReporter.INSTANCE.onEvent("APP_AUDIO_PAUSE");
                    presenter.pausePlay();
                    AudioControlFullActivity.this.onMediaPause();
                } else if (presenter.getMediaStatus() == MediaStatus.PAUSE) {
                    c.a(MaxhubApplication.getAppContext(), "APP_AUDIO_START");
                    AnalyticsReporter.INSTANCE.onEvent("APP_AUDIO_START");
                    // Unlike AudioControlActivity, no seek follows, so playback resumes from the
                    // player's own position rather than the bar's.
                    presenter.startPlay();

                    AudioControlFullActivity.this.onPlay();
                } else if (presenter.getMediaStatus() == MediaStatus.END) {
                    // 播放结束时重播到指定的时间点
                    presenter.replay();
                    showLoading();
                    // Seek after replay only for a non-zero value; e.g. 45000 gives seekTo(45000),
                    // while 0 leaves replay at its own start.
                    int savedProgress = getCurrentProgress();
                    if (savedProgress != 0) {
                        presenter.seekTo(savedProgress);
                    }
                } else {
                    Toast.makeText(AudioControlFullActivity.this, R.string.tip_media_not_ready,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Inflates the animation stub. It must run after super.onCreate and
        // only once.
        loadPlayingAnimation();
    }

    @Override
    protected List<BaseFileInfo> getFileInfos() {
        // Unchecked cast; it holds only while getAudioList returns BaseFileInfo items.
        return (List<BaseFileInfo>) presenter.getAudioList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // animationDrawable is set in loadPlayingAnimation during onCreate, so it is not null here.
        animationDrawable.stop();
    }

    public void loadPlayingAnimation() {
        // The casts require the stub's layout to be an ImageView with an AnimationDrawable;
        // otherwise ClassCastException.
        animationView = (ImageView) audioAnimationStub.inflate();
        animationDrawable = (AnimationDrawable) animationView.getDrawable();
    }

    @Override
    public void onMediaPause() {
        // No super call, so the tip text and play icon are set here; all of it runs on the UI
        // thread, and the null check covers a call before the stub is inflated.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                tipTextView.setText(R.string.text_media_pause);
                playButton.setImageResource(R.drawable.selector_btn_full_play);
            }
        });
    }

    @Override
    public void onPlay() {
        // Mirrors onMediaPause: starts the animation and switches the tip text and button image to
        // the playing state on the UI thread, without calling super.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
                tipTextView.setText(getString(R.string.text_media_playing));
                playButton.setImageResource(R.drawable.selector_btn_full_pause);
            }
        });
    }

    // region seekbar拖动监听器
    private SeekBar.OnSeekBarChangeListener progressListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Both labels change for every progress update, whether or not fromUser is
                    // set.
                    currentTimeTextView.setText(
                            DateUtil.formatDuration(progress, "time_short_type"));
                    previewCurrentTimeTextView.setText(
                            DateUtil.formatDuration(progress, "time_short_type"));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    playStatusLayout.setVisibility(View.GONE);
                    previewLayout.setVisibility(View.VISIBLE);
                    // seeking marks a drag in progress so the base class can avoid overwriting
                    // the bar while the user drags.
                    seeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { // 当拖动结束时触发该方法
                    // Only a paused or playing track seeks at once; in any other status the
                    // released value is kept in progressOnStart.
                    if (presenter.getMediaStatus() == MediaStatus.PAUSE || presenter.getMediaStatus() == MediaStatus.PLAYING) {
                        c.a(MaxhubApplication.getAppContext(), "APP_AUDIO_CHANGE_PROGRESS");
                        AnalyticsReporter.INSTANCE.onEvent("APP_AUDIO_CHANGE_PROGRESS");
                        presenter.seekTo(seekBar.getProgress());
                    } else {
                        progressOnStart = seekBar.getProgress();
                    }
                    // Runs for both branches so the status layout returns however the drag ended.
                    playStatusLayout.setVisibility(View.VISIBLE);
                    previewLayout.setVisibility(View.GONE);
                    seeking = false;
                }
            };
    // endregion
}
