/*
 * Drives a media-control screen that plays files from a playlist through a presenter and mirrors
 * the presenter's playback status in the views. onCreate builds the presenter, views and loading
 * animation. onStart starts the presenter and, when it is idle or finished, plays the file chosen
 * by the launching intent. The presenter reports back through the MediaListener callbacks, which
 * update the labels, seek bar, play button and cast button. Clicks, list taps and swipes flow the
 * other way as presenter calls, and savedProgress, mediaPosition and seeking are shared between
 * these paths.
 */
package com.evrebex.maxhub.mobile.ui.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.business.media.MediaContract;
import com.evrebex.maxhub.mobile.business.media.MediaPresenter;
import com.evrebex.maxhub.mobile.common.BaseActivity;
import com.evrebex.maxhub.mobile.common.util.DebounceTimer;
import com.evrebex.maxhub.mobile.common.util.DateUtil;
import com.evrebex.maxhub.mobile.common.util.PreferenceHelper;
import com.evrebex.maxhub.mobile.common.util.ToastUtil;
import com.evrebex.maxhub.mobile.ui.control.adapter.FileListAdapter;
import com.evrebex.maxhub.mobile.ui.control.views.GestureAreaView;
import com.evrebex.maxhub.mobile.ui.entrance.view.WrapContentLinearLayoutManager;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;
import com.evrebex.maxhub.screensharesdk.common.config.Config;
import com.evrebex.maxhub.screensharesdk.media.MediaStatus;

import java.util.List;

/**
 * Subclasses reach the views and playback state through the protected fields and supply the list
 * through getPlaylist, which setupPlayback indexes by the intent position and reorders in place.
 */
public abstract class BaseMediaControlActivity extends BaseActivity implements View.OnClickListener, MediaContract.MediaListener {
    /** 媒控的presenter */
    protected MediaContract.MediaView presenter;
    /** 名称 */
    private TextView nameTextView;
    /** 媒体类型 */
    protected TextView fileTypeTextView;
    /** 当前时间 */
    protected TextView currentTimeTextView;
    /** 最大时间 */
    private TextView maxTimeTextView;
    /** 进度条 */
    protected SeekBar progressSeekBar;
    /** 播放暂停按钮 */
    protected ImageButton playButton;
    /** 投屏按钮 */
    private Button castButton;
    /** 列表 */
    protected RecyclerView recyclerView;
    /** 播放列表的适配器 */
    protected FileListAdapter playlistAdapter;
    /** 返回按钮 */
    private Button backButton;
    /** 全屏按钮 */
    protected ImageButton fullScreenButton;
    /** 音视频播放的状态提示 */
    protected TextView tipTextView;
    /** 播放状态布局 */
    protected LinearLayout playStatusLayout;
    /** 预览布局 */
    protected LinearLayout previewLayout;
    /** 预览时间 */
    protected TextView previewCurrentTimeTextView;
    /** 预览最大时间 */
    private TextView previewMaxTimeTextView;
    /** 音频播放动画 */
    protected ViewStub audioAnimationStub;
    /** 视频播放动画 */
    protected ViewStub videoAnimationStub;
    /** 加载提示 */
    private RelativeLayout loadingLayout;
    /** 加载图标 */
    private ImageView loadingImageView;
    /** 进度条数据 */
    protected int savedProgress = -1;
    /** 是否拖动中 */
    protected volatile boolean seeking = false;
    /** 选中的位置 */
    protected int mediaPosition = -1;
    /** 手势引导 */
    private RelativeLayout gestureTipLayout;
    /** 加载动画 */
    private Animation loadingAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there resolves
        // against it.
        setContentView(R.layout.activity_media_control);
        presenter = new MediaPresenter(this);
        initViews();
        // The animation is loaded here, before onStart, because showLoading starts it as soon as
        // setupPlayback plays a file.
        initAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter is started before setupPlayback, because setupPlayback reads its status to
        // decide whether to play.
        presenter.onStart();
        setupPlayback();
    }

    private void setupPlayback() {
        // Only an idle or finished presenter is handed a file, so returning to the screen during
        // playing or paused states keeps the current playback and list.
        if (presenter.getMediaStatus() == MediaStatus.IDLE || presenter.getMediaStatus() == MediaStatus.END) {
            int newPosition = getIntent().getIntExtra("intent_media_position", -1);
            // If the intent still names the file that already finished, playback is not restarted
            // on every onStart; a new position replays even from END.
            if (newPosition == mediaPosition && presenter.getMediaStatus() == MediaStatus.END) {
                return;
            }
            mediaPosition = newPosition;
            List<BaseFileInfo> playList = getPlaylist();
            // The list must be mutable and hold an entry at mediaPosition; with the default -1
            // extra, get would throw.
            presenter.playFile(playList.get(mediaPosition));
            showLoading();
            // The chosen file is moved to the front, so the adapter is created with it selected at
            // index 0. For example, [A, B, C] with position 2 becomes [C, A, B]. mediaPosition
            // keeps the intent index, not the adapter index.
            playList.add(0, playList.remove(mediaPosition));
            playlistAdapter = new FileListAdapter(this, playList, 0, false, itemClickListener);
            recyclerView.setAdapter(playlistAdapter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onFinish();
    }

    @Override
    public void onClick(View v) {
        // Taps arriving before the shared debounce interval has elapsed are dropped, so double
        // taps cannot trigger exitShow or replay twice.
        if (!DebounceTimer.getInstance().isIntervalElapsed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.media_control_back_button:
                exitPlayback();
                break;
            case R.id.media_control_cast_button:
                // The cast button acts as a toggle: a finished file is replayed, and a playing or
                // paused one is taken off screen. Other statuses leave the tap without effect.
                if (presenter.getMediaStatus() == MediaStatus.END) {
                    presenter.replay();
                    showLoading();
                } else if (presenter.getMediaStatus() == MediaStatus.PLAYING || presenter
                        .getMediaStatus() == MediaStatus.PAUSE) {
                    presenter.exitShow();
                    // The position is saved before the cast state is reset, since onMediaPause only
                    // changes the tip text and icon and leaves the bar as it is.
                    savedProgress = progressSeekBar.getProgress();
                    showCastState();
                    onMediaPause();
                }
                break;
            case R.id.media_control_gesture_tip_layout:
                gestureTipLayout.setVisibility(View.GONE);
                // Dismissing the guide stores false, so showGestureTipIfNeeded hides it on later
                // launches.
                PreferenceHelper.putBooleanPref("key_show_gesture_tip", false);
                break;
            default:
                break;
        }
    }

    /**
     * 列表的点击监听事件
     */
    protected FileListAdapter.OnFileClickListener itemClickListener = new FileListAdapter.OnFileClickListener() {
        @Override
        public void onItemClick(BaseFileInfo baseFileInfo, int position) {
            // Tapping the file that is already selected does nothing, so it is not restarted.
            if (position == playlistAdapter.getSelectedPosition()) {
                return;
            }
            // -1 marks that no position is saved, since a new file starts from its own beginning.
            savedProgress = -1;
            presenter.playFile(baseFileInfo);
            // The play button and tip switch to the paused look until onPlayTime sees PLAYING
            // while loading and calls onPlay.
            onMediaPause();
            showLoading();
        }
    };

    @Override
    public void onPlayFile(BaseFileInfo baseFileInfo) {
        nameTextView.setText(baseFileInfo.getName());
        // The same duration fills both the control and preview maximum labels in the short time
        // format.
        maxTimeTextView.setText(DateUtil.formatDuration(baseFileInfo.getDuration(), "time_short_type"));
        previewMaxTimeTextView.setText(DateUtil.formatDuration(baseFileInfo.getDuration(),
                "time_short_type"));
        // The bar's maximum is the duration, as are the time labels; progress values use the
        // bar's scale.
        progressSeekBar.setMax((int) baseFileInfo.getDuration());
    }

    @Override
    public void onPlayTime(int time) {
        // Ticks are ignored while the user drags, so the presenter's time does not pull the thumb
        // away from the finger. The flag is volatile because this check runs on the caller's
        // thread, before the post.
        if (seeking) {
            return;
        }
        // Posting through the seek bar moves the view updates onto the UI thread whatever thread
        // delivers the tick.
        progressSeekBar.post(new Runnable() {
            @Override
            public void run() {
                // 加载中且已在播放时，隐藏加载UI
                if (loadingLayout.getVisibility() == View.VISIBLE
                        && presenter.getMediaStatus() == MediaStatus.PLAYING) {
                    hideLoading();
                    onPlay();
                }
                progressSeekBar.setProgress(time);
                currentTimeTextView.setText(DateUtil.formatDuration(time, "time_short_type"));
            }
        });
    }

    @Override
    public void onMediaPause() {
        // The callbacks wrap their view work in runOnUiThread, so they can be called from any
        // thread; on the UI thread the work runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipTextView.setText(R.string.text_media_pause);
                playButton.setImageResource(R.drawable.selector_btn_half_play);
            }
        });
    }

    private void showFinishedState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onMediaPause();
                // A finished file shows the paused look with the bar filled to its maximum, the
                // file's duration.
                progressSeekBar.setProgress(progressSeekBar.getMax());
            }
        });
    }

    @Override
    public void onPlay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipTextView.setText(getString(R.string.text_media_playing));
                playButton.setImageResource(R.drawable.selector_btn_half_pause);
                // While playing, the cast button offers to end the cast.
                showEndCastState();
            }
        });
    }

    @Override
    public void onExit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onMediaPause();
                showCastState();
            }
        });
    }

    @Override
    public void onFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A playback failure shows a short toast and closes the screen.
                ToastUtil.showToast(BaseMediaControlActivity.this, getString(R.string.error_show_video), Toast.LENGTH_SHORT);
                finish();
            }
        });
    }

    @Override
    public void onOutOfRange() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message is the prefix string, the configured maximum window count and the
                // suffix string joined in that order, before the screen closes.
                String message = getString(R.string.error_exceed_limit_pre) + Config.getMaxWindowCount() + BaseMediaControlActivity.this.getString(R.string.error_exceed_limit_suffix);
                ToastUtil.showToast(BaseMediaControlActivity.this, message, Toast.LENGTH_SHORT);
                finish();
            }
        });
    }

    /**
     * 手势监听
     */
    private GestureAreaView.GestureListener gestureListener = new GestureAreaView.GestureListener() {
        @Override
        public void onSwipeUp() {
            // Vertical swipes change volume through the presenter; the seek bar is not touched.
            presenter.addVolume();
        }

        @Override
        public void onSwipeDown() {
            presenter.volumeDown();
        }

        @Override
        public void onSwipeLeft() {
            // Each horizontal swipe moves by one fiftieth of the bar's maximum. With a maximum of
            // 100000 the step is 2000, so a progress of 1500 moves the bar to 0.
            int progress = progressSeekBar.getProgress() - progressSeekBar.getMax() / 50;
            if (progress > 0) {
                progressSeekBar.setProgress(progress);
            } else {
                progressSeekBar.setProgress(0);
            }
            presenter.seekTo(progress);
        }

        @Override
        public void onSwipeRight() {
            // With a maximum of 100000 and progress 99000, the sum 101000 is past the end, so the
            // bar is set to 100000.
            int progress = progressSeekBar.getProgress() + progressSeekBar.getMax() / 50;
            if (progress < progressSeekBar.getMax()) {
                progressSeekBar.setProgress(progress);
            } else {
                progressSeekBar.setProgress(progressSeekBar.getMax());
            }
            presenter.seekTo(progress);
        }
    };

    @Override
    public void onBackPressed() {
        exitPlayback();
        super.onBackPressed();
    }

    private void exitPlayback() {
        // The shown content is ended on the presenter before the activity finishes, so leaving the
        // screen also stops the cast.
        presenter.exitShow();
        this.finish();
    }

    /**
     * 显示结束投屏状态
     */
    protected void showEndCastState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                castButton.setText(R.string.text_end_cast);
                castButton.setBackground(BaseMediaControlActivity.this.getDrawable(R.drawable.selector_btn_bg_orange));
            }
        });
    }

    /**
     * 显示加载UI
     */
    protected void showLoading() {
        // The spinner keeps rotating until hideLoading clears the animation.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(loadingAnimation);
    }

    /**
     * 隐藏加载UI
     */
    protected void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingImageView.clearAnimation();
    }

    private void showCastState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The idle cast state offers to cast again, with the blue background instead of
                // the orange one used while casting.
                castButton.setText(R.string.text_cast);
                castButton.setBackground(BaseMediaControlActivity.this.getDrawable(R.drawable.selector_btn_bg_blue));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored; requestCode and resultCode are not checked.
        if (data == null) {
            return;
        }
        // Missing extras fall back to progress 0 and the first list entry.
        int lastProgress = data.getIntExtra("extra_progress", 0);
        int lastSelected = data.getIntExtra("intent_media_position", 0);
        playlistAdapter.setSelectedPosition(lastSelected);
        // onPlayFile sets the bar maximum to the selected file's duration before the progress is
        // restored, because a SeekBar clamps progress to its current maximum.
        onPlayFile(playlistAdapter.getSelectedFile());
        recyclerView.scrollToPosition(lastSelected);
        progressSeekBar.setProgress(lastProgress);

        // The buttons are then synced to the presenter's status; in IDLE they keep their current
        // look.
        if (presenter.getMediaStatus() == MediaStatus.PLAYING) {
            onPlay();
        } else if (presenter.getMediaStatus() == MediaStatus.PAUSE) {
            onMediaPause();
        } else if (presenter.getMediaStatus() == MediaStatus.END) {
            showFinishedState();
        }
    }

    private void initViews() {
        // 找到所有的view
        backButton = (Button) findViewById(R.id.media_control_back_button);
        nameTextView = (TextView) findViewById(R.id.media_control_name_textview);
        currentTimeTextView = (TextView) findViewById(R.id.media_control_current_time_textview);
        maxTimeTextView = (TextView) findViewById(R.id.media_control_max_time_textview);
        progressSeekBar = (SeekBar) findViewById(R.id.media_control_progress_seekbar);
        playButton = (ImageButton) findViewById(R.id.media_control_play_button);
        castButton = (Button) findViewById(R.id.media_control_cast_button);
        recyclerView = (RecyclerView) findViewById(R.id.media_control_recyclerview);
        fullScreenButton = (ImageButton) findViewById(R.id.media_control_full_screen_imagebutton);
        fileTypeTextView = (TextView) findViewById(R.id.media_control_file_type_textview);
        gestureTipLayout = (RelativeLayout) findViewById(R.id.media_control_gesture_tip_layout);
        tipTextView = (TextView) findViewById(R.id.media_control_tip_textview);
        playStatusLayout = (LinearLayout) findViewById(R.id.media_control_play_status_layout);
        previewLayout = (LinearLayout) findViewById(R.id.media_control_media_preview_layout);
        previewCurrentTimeTextView = (TextView) findViewById(R.id.media_control_preview_current_time_textview);
        previewMaxTimeTextView = (TextView) findViewById(R.id.media_control_preview_max_time_textview);
        audioAnimationStub = (ViewStub) findViewById(R.id.media_control_audio_animation_viewstub);
        videoAnimationStub = (ViewStub) findViewById(R.id.media_control_video_animation_viewstub);
        // The loading layout and image must both be found here; showLoading and onPlayTime use
        // them without null checks.
        loadingLayout = (RelativeLayout) findViewById(R.id.media_control_loading_layout);
        loadingImageView = (ImageView) findViewById(R.id.media_control_loading_imageview);

        // 事件监听
        backButton.setOnClickListener(this);
        castButton.setOnClickListener(this);
        gestureTipLayout.setOnClickListener(this);

        // 初始化子view
        initRecyclerView();
        // The gesture area is wired after gestureTipLayout is found, because
        // showGestureTipIfNeeded changes its visibility.
        initGestureArea();
    }

    private void initRecyclerView() {
        // 设置属性
        WrapContentLinearLayoutManager layoutManager =
                new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A fixed size lets the RecyclerView skip relayout of itself when items change.
        recyclerView.setHasFixedSize(true);
    }

    private void initGestureArea() {
        GestureAreaView gestureAreaView = (GestureAreaView) findViewById(R.id.media_control_gesture_area_view);
        gestureAreaView.setOnGestureListener(gestureListener);
        showGestureTipIfNeeded();
    }

    /**
     * 根据偏好设置判断是否展示手势提示
     */
    private void showGestureTipIfNeeded() {
        // The guide shows by default until the gesture tip tap stores false.
        boolean isShowGestureTip = PreferenceHelper.getBooleanPref("key_show_gesture_tip", true);
        if (isShowGestureTip) {
            gestureTipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_video_playing);
        // A linear interpolator gives the spinner a steady speed.
        loadingAnimation.setInterpolator(new LinearInterpolator());
    }

    protected List<BaseFileInfo> getPlaylist() {
        // setupPlayback calls get, add and remove on the result, so a playlist supplied here must
        // be mutable and contain the intent position.
        return null;
    }
}
