/*
 * Drives a landscape control screen for a shared image, audio or video file; a MediaPresenter does
 * the playback and calls back into this activity. onCreate builds the presenter and views, and the
 * first onStart reads the start index and progress from the launching Intent, fills the file list
 * and shows that file. The presenter then reports through onPlayFile, onPlayTime, onPlay,
 * onMediaPause and the failure callbacks, which update the labels, seek bar and play button on the
 * UI thread. Swipes on the gesture area change volume or position, and the back and half-screen
 * buttons return the current position and file index as the activity result.
 */
package com.evrebex.maxhub.mobile.ui.control;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.business.media.MediaContract;
import com.evrebex.maxhub.mobile.business.media.MediaPresenter;
import com.evrebex.maxhub.mobile.common.BaseActivity;
import com.evrebex.maxhub.mobile.common.util.DateUtil;
import com.evrebex.maxhub.mobile.common.util.DebounceTimer;
import com.evrebex.maxhub.mobile.common.util.ToastUtil;
import com.evrebex.maxhub.mobile.ui.control.adapter.FileListAdapter;
import com.evrebex.maxhub.mobile.ui.control.views.GestureAreaView;
import com.evrebex.maxhub.mobile.ui.entrance.view.WrapContentLinearLayoutManager;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;
import com.evrebex.maxhub.screensharesdk.common.config.Config;
import com.evrebex.maxhub.screensharesdk.common.utils.ScreenUtil;
import com.evrebex.maxhub.screensharesdk.media.MediaStatus;

import java.util.List;

/**
 * 无线传屏的图片/音频/视频的控制页面，横屏模式
 */

public abstract class BaseMediaControlFullActivity extends BaseActivity implements View.OnClickListener, MediaContract.MediaListener {
    /**
     * Created in onCreate, bound in onStart, unbound in onStop and released with onFinish in
     * onDestroy; loadFile and onPlayTime read the play status from it.
     */
    protected MediaContract.MediaView presenter;

    private Button backButton;
    private TextView nameTextView;
    protected TextView currentTimeTextView;
    protected SeekBar progressSeekBar;
    protected ImageButton playButton;
    private ImageButton halfScreenButton;
    protected TextView tipTextView;
    private GestureAreaView gestureAreaView;
    protected RecyclerView recyclerView;
    private LinearLayout listLayout;
    protected LinearLayout playStatusLayout;
    protected LinearLayout previewLayout;
    protected TextView previewCurrentTimeTextView;
    private TextView previewMaxTimeTextView;
    protected ViewStub audioAnimationStub;
    protected ViewStub videoAnimationStub;
    private TextView maxTimeTextView;
    protected FileListAdapter fileListAdapter;
    private View listBlankView;
    private RelativeLayout loadingLayout;
    private ImageView loadingImageView;
    /**
     * Read from the "extra_progress" Intent extra and applied to the seek bar only in loadFile.
     */
    protected int progressOnStart;
    private FrameLayout recyclerViewLayout;

    // 是否处于拖动进度条状态
    protected volatile boolean seeking = false;

    /**
     * Picking a file asks the presenter to play it, puts the controls into the paused state and
     * shows the loading spinner, which stays until onPlayTime sees the presenter in PLAYING.
     */
    protected FileListAdapter.OnFileClickListener fileClickListener = new FileListAdapter.OnFileClickListener() {
        @Override
        public void onItemClick(BaseFileInfo fileInfo, int position) {
            presenter.playFile(fileInfo);
            onMediaPause();
            showLoading();
        }
    };

    /**
     * Built in initAnimation, so showLoading works only after onCreate has run.
     */
    private Animation loadingAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_control_full_screen);

        // The presenter is given this activity, which implements MediaContract.MediaListener.
        presenter = new MediaPresenter(this);
        initViews(); // 初始化控件
        initAnimation(); // 初始化动画

    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart(); // 绑定

        // Runs on the first onStart only, so returning from the background keeps the file and
        // position the user has reached.
        if (fileListAdapter == null) {
            jumpToIndex(); // 跳转到初始化的位置
        }

    }

    /**
     * Uses the same extra keys that finishWithResult writes back. It builds the adapter with the
     * start index selected and loads that file, and a null or empty list from getFileInfos closes
     * the activity before any adapter exists.
     */
    private void jumpToIndex() {
        Intent intent = getIntent();
        progressOnStart = intent.getIntExtra("extra_progress", 0);
        int indexOnStart = intent.getIntExtra("intent_media_position", 0);
        List<BaseFileInfo> fileInfos = getFileInfos();
        Logger.printObject("fileInfos: " + fileInfos);
        // getFileInfos returns null in this class, so this branch finishes the activity unless an
        // override returns a non-empty list.
        if (null == fileInfos || fileInfos.isEmpty()) {
            Logger.print("fileInfos : is empty");
            finish();
            return;
        }
        fileListAdapter = new FileListAdapter(this, fileInfos, indexOnStart, true, fileClickListener);
        recyclerView.setAdapter(fileListAdapter);
        recyclerView.scrollToPosition(indexOnStart);
        // Example: with position 2 and progress 15000 in the extras, item 2 is selected and
        // scrolled into view, and loadFile shows its name and duration with the bar at 15000.
        loadFile(fileInfos.get(indexOnStart));
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop(); // 解绑
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before the shared DebounceTimer interval has elapsed are dropped, so
        // a quick double tap does not start two list animations or finish twice.
        if (!DebounceTimer.getInstance().isIntervalElapsed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.media_control_full_back_button:
            case R.id.media_control_half_screen_imagebutton:
                finishWithResult(); // 关闭页面
                break;
            case R.id.media_control_full_list_blank_view:
                // Made unclickable before the slide-out so further taps cannot restart it;
                // showFileList makes it clickable again when its slide-in ends.
                listBlankView.setClickable(false);
                hideFileList();
                break;
            case R.id.media_control_full_list_imagebutton:
                // The layout must be visible before the slide-in starts; hideFileList sets it GONE
                // only after its slide-out ends.
                listLayout.setVisibility(View.VISIBLE);
                showFileList();
                break;
            default:
                break;

        }
    }

    /**
     * Called by the presenter when a file starts; unlike loadFile it leaves the current progress
     * and the play button as they are.
     */
    @Override
    public void onPlayFile(BaseFileInfo fileInfo) {
        nameTextView.setText(fileInfo.getName());
        maxTimeTextView.setText(DateUtil.formatDuration(fileInfo.getDuration(), "time_short_type"));
        previewMaxTimeTextView.setText(DateUtil.formatDuration(fileInfo.getDuration(), "time_short_type"));
        // The seek bar range and the time labels both come from getDuration.
        progressSeekBar.setMax((int) fileInfo.getDuration());
    }

    @Override
    public void onPlayTime(final int playTime) {
        // While the user drags, incoming times are dropped so the thumb is not pulled away from
        // the finger; the flag is volatile so a value written on the UI thread is seen here, and
        // the post below runs the view updates on the UI thread.
        if (seeking) {
            return;
        }
        progressSeekBar.post(new Runnable() {
            @Override
            public void run() {
                // A time report is what clears the spinner shown by a file click, but only once
                // the presenter says PLAYING; in any other status the spinner stays.
                if (loadingLayout.getVisibility() == View.VISIBLE &&
                        presenter.getMediaStatus() == MediaStatus.PLAYING) {
                    hideLoading();
                    onPlay();
                }
                progressSeekBar.setProgress(playTime);
                currentTimeTextView.setText(DateUtil.formatDuration(playTime, "time_short_type"));
            }
        });
    }

    @Override
    public void onMediaPause() {
        // Posted with runOnUiThread so it can be called both from presenter callbacks and from UI
        // code such as the file click listener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
                tipTextView.setText(getString(R.string.text_media_playing));
                playButton.setImageResource(R.drawable.selector_btn_full_pause);
            }
        });
    }

    @Override
    public void onExit() {
        // onMediaPause already moves to the UI thread itself, so an exit just leaves the controls
        // in the paused state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onMediaPause();
            }
        });
    }

    @Override
    public void onFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure the toast is shown and the activity closes without setting a result.
                ToastUtil.showToast(BaseMediaControlFullActivity.this, getString(R.string.error_show_video), Toast.LENGTH_SHORT);
                finish();
            }
        });
    }

    @Override
    public void onOutOfRange() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message is the two string resources with Config.getMaxWindowCount placed
                // between them, after which the activity closes.
                ToastUtil.showToast(BaseMediaControlFullActivity.this, getString(R.string.error_exceed_limit_pre) + Config.getMaxWindowCount() + getString(R.string.error_exceed_limit_suffix), Toast.LENGTH_SHORT);
                finish();
            }
        });
    }

    /**
     * 显示并播放loading动画
     *
     */
    protected void showLoading() {
        // Shown by the file click listener and hidden by onPlayTime once playback is reported.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(loadingAnimation);
    }

    /**
     * 隐藏并停止播放loading动画
     *
     */
    protected void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingImageView.clearAnimation();
    }

    /**
     * 初始化加载文件
     *
     * @param fileInfo 要载入的文件
     */
    protected void loadFile(BaseFileInfo fileInfo) {
        // Sets the same labels and seek bar range as onPlayFile, plus the saved start progress and
        // a play button state taken from the presenter's current status.
        nameTextView.setText(fileInfo.getName());
        maxTimeTextView.setText(DateUtil.formatDuration(fileInfo.getDuration(), "time_short_type"));
        previewMaxTimeTextView.setText(DateUtil.formatDuration(fileInfo.getDuration(), "time_short_type"));
        progressSeekBar.setMax((int) fileInfo.getDuration());
        // setMax runs first because SeekBar clamps setProgress to the current maximum, which would
        // cut a start progress above the old maximum.
        progressSeekBar.setProgress(progressOnStart);
        if (presenter.getMediaStatus() == MediaStatus.PLAYING) {
            onPlay();
        } else {
            onMediaPause();
        }
    }

    /**
     * 初始化控件
     *
     */
    private void initViews() {
        // Runs after setContentView in onCreate, since findViewById searches the layout set there.
        recyclerView = (RecyclerView) findViewById(R.id.media_control_full_recyclerview);
        backButton = (Button) findViewById(R.id.media_control_full_back_button);
        nameTextView = (TextView) findViewById(R.id.media_control_full_name_textview);
        currentTimeTextView = (TextView) findViewById(R.id.media_control_full_current_time_textview);
        maxTimeTextView = (TextView) findViewById(R.id.media_control_full_max_time_textview);
        progressSeekBar = (SeekBar) findViewById(R.id.media_control_full_progress_seekbar);
        playButton = (ImageButton) findViewById(R.id.media_control_full_play_button);
        halfScreenButton = (ImageButton) findViewById(R.id.media_control_half_screen_imagebutton);
        gestureAreaView = (GestureAreaView) findViewById(R.id.media_control_full_gesture_area_view);
        tipTextView = (TextView) findViewById(R.id.media_control_full_tip_textview);
        listLayout = (LinearLayout) findViewById(R.id.media_control_full_list_layout);
        playStatusLayout = (LinearLayout) findViewById(R.id.media_control_full_play_status_layout);
        previewLayout = (LinearLayout) findViewById(R.id.media_control_media_preview_layout);
        previewCurrentTimeTextView = (TextView) findViewById(R.id.media_control_preview_current_time_textview);
        previewMaxTimeTextView = (TextView) findViewById(R.id.media_control_preview_max_time_textview);
        audioAnimationStub = (ViewStub) findViewById(R.id.media_control_full_audio_animation_viewstub);
        videoAnimationStub = (ViewStub) findViewById(R.id.media_control_full_video_animation_viewstub);
        listBlankView = findViewById(R.id.media_control_full_list_blank_view);
        ImageButton listImageButton = (ImageButton) findViewById(R.id.media_control_full_list_imagebutton);
        loadingLayout = (RelativeLayout) findViewById(R.id.media_control_full_loading_layout);
        loadingImageView = (ImageView) findViewById(R.id.media_control_full_loading_imageview);
        recyclerViewLayout = (FrameLayout) findViewById(R.id.media_control_full_recyclerview_layout);

        // Back, half-screen, list-blank and list buttons all route to onClick; the play button and
        // seek bar get no listener in this class.
        backButton.setOnClickListener(this);
        halfScreenButton.setOnClickListener(this);
        listBlankView.setOnClickListener(this);
        listImageButton.setOnClickListener(this);

        gestureAreaView.setOnGestureListener(gestureListener);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so item updates skip re-measuring it.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
    }

    /**
     * 返回半屏，并将相应的信息带回半屏进度页面
     *
     */
    private void finishWithResult() {
        // Returns the bar position and the adapter's selected index under the keys jumpToIndex
        // reads, with result code 1001, so the caller can continue from where the user stopped.
        Intent intent = new Intent();
        intent.putExtra("extra_progress", progressSeekBar.getProgress());
        intent.putExtra("intent_media_position", fileListAdapter.getSelectedPosition());
        setResult(1001, intent);
        finish();
    }

    /**
     * 初始化动画
     *
     */
    private void initAnimation() {
        // The linear interpolator keeps the spinner turning at constant speed, with no easing at
        // each cycle.
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_video_playing);
        loadingAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * 显示文件列表
     *
     */
    private void showFileList() {
        // Slides the list panel in from half a screen width to the right over 500 ms; example:
        // with a screen width of 1920 the panel starts at translationX 960 and ends at 0.
        float distance = ScreenUtil.getScreenWidth(this) / 2;
        ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerViewLayout, "translationX", distance, 0);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Re-enables the blank area that onClick disabled when the list was last closed.
                listBlankView.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 隐藏文件列表
     *
     */
    private void hideFileList() {
        float distance = ScreenUtil.getScreenWidth(this) / 2;
        // The reverse of showFileList: slides from 0 back to half a screen width, then hides the
        // layout.
        ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerViewLayout, "translationX", 0, distance);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding only at the end keeps the panel visible while it slides out.
                listLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 手势监听器
     */
    private GestureAreaView.GestureListener gestureListener = new GestureAreaView.GestureListener() {
        // Vertical swipes change the volume through the presenter; the horizontal swipes below
        // move the position.
        @Override
        public void onSwipeUp() { presenter.addVolume(); }

        @Override
        public void onSwipeDown() {
            presenter.volumeDown();
        }

        @Override
        public void onSwipeLeft() {
            // Each swipe moves by one fiftieth of the bar's maximum; example: max 60000 and
            // progress 30000 give 28800, and from 500 the result is -700, so the bar is set to 0.
            int progress = progressSeekBar.getProgress() - progressSeekBar.getMax()/50;
            if (progress > 0) {
                progressSeekBar.setProgress(progress);
            } else {
                progressSeekBar.setProgress(0);
            }
            presenter.seekTo(progress);
        }

        @Override
        public void onSwipeRight() {
            // The same step forwards; example: max 60000 and progress 59500 give 60700, so the bar
            // is held at 60000.
            int progress = progressSeekBar.getProgress() + progressSeekBar.getMax()/50;
            if (progress < progressSeekBar.getMax()) {
                progressSeekBar.setProgress(progress);
            } else {
                progressSeekBar.setProgress(progressSeekBar.getMax());
            }
            presenter.seekTo(progress);
        }
    };

    /**
     * 获取当前进度，接近结尾时返回0
     *
     */
    protected int getCurrentProgress() {
        // Returns 0 if called before initViews has bound the seek bar.
        if (null == progressSeekBar) {
            return 0;
        }
        int progress = progressSeekBar.getProgress();
        // Example: with max 60000, progress 59400 is 600 from the end and gives 0, while 58000 is
        // returned unchanged.
        if (Math.abs(progressSeekBar.getMax() - progress) < 1000) {
            return 0;
        }
        return progress;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the activity is torn down; onStop has already unbound it.
        presenter.onFinish();
    }

    /**
     * 获取文件列表
     */
    protected List<BaseFileInfo> getFileInfos() {
        // With null here, jumpToIndex closes the activity, so a non-empty list can only come from
        // an override.
        return null;
    }

}
