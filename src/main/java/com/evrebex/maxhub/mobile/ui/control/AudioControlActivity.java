/*
 * Audio player screen built on BaseMediaControlActivity: it wires the seek bar, play button and
 * full-screen button, supplies the presenter's audio list as the playlist and runs a playing
 * animation. The play button acts on the current media status, pausing from PLAYING, resuming and
 * seeking to the bar from PAUSE, replaying with a loading indicator from END, and showing a toast
 * otherwise. onMediaPause and onPlay drive the animation on the UI thread and then hand over to
 * the base class. Drags mark seeking, and on release either seek at once or keep the value in
 * savedProgress when nothing is playing or paused.
 */
package com.evrebex.maxhub.mobile.ui.control;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.analytics.AnalyticsReporter;
import com.evrebex.maxhub.mobile.common.util.DateUtil;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;
import com.evrebex.maxhub.screensharesdk.media.MediaStatus;
import com.umeng.a.c;

import java.util.List;

public class AudioControlActivity extends BaseMediaControlActivity {

    /**
     * Set from the inflated stub in loadPlayingAnimation; the drawable is started in onPlay and
     * stopped in onMediaPause and onDestroy.
     */
    protected ImageView animationView;
    protected AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("[MAIN]", "进入音频播放器");

        // These inherited views and the presenter are used only after super.onCreate has run.
        fileTypeTextView.setText(R.string.text_media_control_type_audio);
        // progressListener is a field initializer, so it already exists when onCreate runs.
        progressSeekBar.setOnSeekBarChangeListener(progressListener);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read again for each branch, checked in the order PLAYING, PAUSE, END.
                if (presenter.getMediaStatus() == MediaStatus.PLAYING) {
                    c.a(MaxhubApplication.getAppContext(), "APP_AUDIO_PAUSE");
                    AnalyticsReporter.INSTANCE.onEvent("APP_AUDIO_PAUSE");
                    presenter.pausePlay();
                    // onMediaPause is called directly after pausePlay() so the animation and base UI
                    // update at once instead of waiting for a status callback.
                    AudioControlActivity.this.onMediaPause();
                } else if (presenter.getMediaStatus() == MediaStatus.PAUSE) {
                    c.a(MaxhubApplication.getAppContext(), "APP_AUDIO_START");
                    AnalyticsReporter.INSTANCE.onEvent("APP_AUDIO_START");
                    presenter.startPlay();
                    // After starting, playback is moved to the bar's current value so it resumes
                    // where the bar shows.
                    presenter.seekTo(progressSeekBar.getProgress());

                    // Called directly, like the pause branch, so the animation and base UI switch
                    // to playing at once.
                    AudioControlActivity.this.onPlay();
                } else if (presenter.getMediaStatus() == MediaStatus.END) {
                    // After the end, replay restarts the track and a loading indicator is shown
                    // until playback reports back.
                    presenter.replay();
                    showLoading();
                } else {
                    // Any status other than PLAYING, PAUSE or END only shows a toast and changes
                    // nothing.
                    Toast.makeText(AudioControlActivity.this, R.string.tip_media_not_ready,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with request code 1000, passing the selected playlist index under
                // intent_media_position and the bar's progress under extra_progress.
                Intent intent = new Intent(AudioControlActivity.this, AudioControlFullActivity.class);
                intent.putExtra("intent_media_position", playlistAdapter.getSelectedPosition());
                intent.putExtra("extra_progress", progressSeekBar.getProgress());
                startActivityForResult(intent, 1000);
            }
        });

        // Runs once: a ViewStub can be inflated only a single time, and a second call would throw.
        loadPlayingAnimation();
    }

    @Override
    protected List<BaseFileInfo> getPlaylist() {
        // Unchecked cast; it holds only as long as getAudioList returns items that are
        // BaseFileInfo.
        return (List<BaseFileInfo>) presenter.getAudioList();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("[MAIN]", "退出音频播放器");
        // animationDrawable is assigned in loadPlayingAnimation during onCreate, so it is not null here.
        animationDrawable.stop();
    }

    public void loadPlayingAnimation() {
        // The casts assume the stub's layout is an ImageView whose drawable is an
        // AnimationDrawable; anything else throws ClassCastException.
        animationView = (ImageView) audioAnimationStub.inflate();
        animationDrawable = (AnimationDrawable) animationView.getDrawable();
    }

    @Override
    public void onMediaPause() {
        // The null check covers a call arriving before loadPlayingAnimation; super.onMediaPause
        // runs right away without waiting for the posted stop.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
            }
        });
        super.onMediaPause();
    }

    @Override
    public void onPlay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
        });
        super.onPlay();
    }

    // region seekbar拖动监听器
    private SeekBar.OnSeekBarChangeListener progressListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is ignored, so both labels follow programmatic progress updates as
                    // well as drags.
                    currentTimeTextView.setText(
                            DateUtil.formatDuration(progress, "time_short_type"));
                    previewCurrentTimeTextView.setText(
                            DateUtil.formatDuration(progress, "time_short_type"));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    playStatusLayout.setVisibility(View.GONE);
                    previewLayout.setVisibility(View.VISIBLE);
                    // Set for the length of the drag and cleared on release.
                    seeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { // 当拖动结束时触发该方法
                    // Seeking is only attempted while paused or playing; e.g. releasing at 30000
                    // while the status is END does not seek but sets savedProgress to 30000.
                    if (presenter.getMediaStatus() == MediaStatus.PAUSE || presenter.getMediaStatus() == MediaStatus.PLAYING) {
                        c.a(MaxhubApplication.getAppContext(), "APP_AUDIO_CHANGE_PROGRESS");
                        AnalyticsReporter.INSTANCE.onEvent("APP_AUDIO_CHANGE_PROGRESS");
                        presenter.seekTo(seekBar.getProgress());
                    } else {
                        savedProgress = seekBar.getProgress();
                    }
                    // Runs after either branch so the normal status layout is restored however the
                    // drag ended.
                    playStatusLayout.setVisibility(View.VISIBLE);
                    previewLayout.setVisibility(View.GONE);
                    seeking = false;
                }
            };
    // endregion
}
