/*
 * Shows a remote screen's video on a TextureView, forwards touches and bar-button actions to a
 * RemoteControlPresenter, and keeps a slide-up control bar in step with whether remote control is
 * open. The presenter is driven through onCreate, onStart, onStop and onDestroy. It answers
 * through the View2 callbacks onSuccess, onFail, onOccupied, onReplace and onFeatures. The
 * controlOpen flag is shared state: it is written only inside the UI-thread runnables that restyle
 * the switch and action buttons, and enableControls reads it. Each bar animation runs the same
 * chain: disable every button, slide one view out, swap visibilities, slide the other in, then
 * re-enable.
 */
package com.evrebex.maxhub.mobile.ui.remotecontrol;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.business.remotecontrol.RemoteControlContract;
import com.evrebex.maxhub.mobile.business.remotecontrol.RemoteControlPresenter;
import com.evrebex.maxhub.mobile.common.BaseActivity;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.analytics.AnalyticsReporter;
import com.evrebex.maxhub.mobile.common.util.DebounceTimer;
import com.evrebex.maxhub.mobile.common.views.TipChoiceWindow;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;
import com.evrebex.maxhub.mobile.ui.remotecontrol.views.ControlButton;
import com.evrebex.maxhub.mobile.ui.remotecontrol.views.SlidingControlButton;
import com.evrebex.maxhub.screensharesdk.common.utils.ScreenUtil;
import com.evrebex.maxhub.screensharesdk.notification.NotificationHelper;
import com.evrebex.maxhub.screensharesdk.remotecontrol.feature.RemoteControlFeature;
import com.umeng.a.c;

/**
 * Acts as the surface listener, the click listener for all bar buttons and the presenter's view.
 * Methods that touch widgets go through runOnUiThread, so presenter callbacks can arrive on any
 * thread.
 */
public class RemoteControlActivity extends BaseActivity implements TextureView.SurfaceTextureListener, View.OnClickListener, RemoteControlContract.View2 {

	private ControlButton exitButton;
	private ControlButton switchButton;
	private ControlButton backButton;
	private ControlButton homeButton;
	private ControlButton progressButton;
	private ControlButton markButton;

	private SlidingControlButton unfoldButton;
	private ControlButton collapseButton;

	private TextureView surfaceView;
	/** The Surface made around the view's SurfaceTexture, released with it. */
	private Surface videoSurface;

	private View controlBarLayout;

	/**
	 * Volatile because presenter callbacks may run off the main thread. It is assigned only inside
	 * the showControl*Ui runnables, which run at once when already on the UI thread.
	 */
	private volatile boolean controlOpen = false;

	private RemoteControlContract.Presenter presenter;

	private TipChoiceWindow exitTipWindow;
	private TipChoiceWindow occupiedTipWindow;
	private ProgressBar progressBar;

	/**
	 * The bottom edge for all bar animations. With 1920 px and a button at Y 1700, a slide-out
	 * moves the button 220 px, to just below the screen.
	 */
	private float screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_control);
		Logger.logMessage("[MAIN]", "进入小控大模块");
		// Created before the touch and surface listeners are attached, because both call into it.
		presenter = new RemoteControlPresenter(this);

		surfaceView = findViewById(R.id.remote_control_surfaceview);
		progressBar = findViewById(R.id.remote_control_progress);

		surfaceView.setSurfaceTextureListener(this);

		surfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every event, so the presenter receives the whole gesture
				// from DOWN to UP.
				presenter.handleTouch(event);
				return true;
			}
		});

		screenHeight = ScreenUtil.getScreenHeight(this);

		bindViews();
		setupExitTipWindow();
		setupOccupiedTipWindow();
		// The reply arrives through onFeatures, which hides the buttons the remote does not
		// support.
		presenter.requestFeatures();
	}

	/**
	 * 旧版本远端：直接显示开启状态并隐藏开关按钮
	 */
	private void refreshSwitchState() {
		CrcpManager crcpManager = CrcpManager.getInstance();
		// Runs on every resume. For an old-version remote the UI is forced into the open state and
		// the switch is hidden, so control cannot be toggled from here.
		if (crcpManager.isOldVersionRemote(crcpManager.getSessionId())) {
			showControlOpenedUi();
			switchButton.setVisibility(View.GONE);
		}
	}

	private void setupExitTipWindow() {
		exitTipWindow = findViewById(R.id.exit_control_tip_window);
		exitTipWindow.setTipTitle(getString(R.string.tip_close));
		exitTipWindow.setTipContentTextView(getString(R.string.tip_close_controler));
		exitTipWindow.setCancelTextView(getString(R.string.tip_cancel));
		exitTipWindow.setConfirmTextView(getString(R.string.tip_close));
		// The listener fields are initialised at construction, so they are already non-null when
		// onCreate reaches this line.
		exitTipWindow.setListener(exitTipListener);
	}

	private void setupOccupiedTipWindow() {
		occupiedTipWindow = findViewById(R.id.control_occupied_tip_window);
		occupiedTipWindow.setTipTitle(getString(R.string.tip_request_control));
		occupiedTipWindow.setTipContentTextView(getString(R.string.tip_replace_control));
		occupiedTipWindow.setTipSubContentTextView(getString(R.string.tip_replace_control_sub));
		occupiedTipWindow.setCancelTextView(getString(R.string.tip_no));
		occupiedTipWindow.setConfirmTextView(getString(R.string.tip_yes));
		occupiedTipWindow.setListener(occupiedTipListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		//显示常驻通知栏
		NotificationHelper.getInstance().showNormalNotification(RemoteControlActivity.class);
		presenter.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshSwitchState();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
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
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		Logger.logObject(tag, "onSaveInstanceState isopen " + controlOpen);
		// The flag is written to the bundle, but onRestoreInstanceState here only calls super.
		outState.putBoolean("remote_control_status", controlOpen);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onRestoreInstanceState(savedInstanceState, persistentState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Coming back from a stop, an open session is shown as closed. The user must press the
		// switch again, and the presenter is not told at this point.
		if (controlOpen) {
			showControlClosedUi();
		}
	}

	/**
	 * 初始化view组件
	 */
	private void bindViews() {
		controlBarLayout = findViewById(R.id.remote_control_bar_layout);

		collapseButton = findViewById(R.id.remote_control_collapse_button);
		unfoldButton = findViewById(R.id.remote_control_unfold_button);
		exitButton = findViewById(R.id.remote_control_exit_button);
		switchButton = findViewById(R.id.remote_control_switch_button);
		backButton = findViewById(R.id.remote_control_back_button);
		homeButton = findViewById(R.id.remote_control_home_button);
		progressButton = findViewById(R.id.remote_control_progress_button);
		markButton = findViewById(R.id.remote_control_mark_button);

		unfoldButton.setOnClickListener(this);
		collapseButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		progressButton.setOnClickListener(this);
		markButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// super.onKeyDown is skipped for the back key, so the default back handling never
			// starts. Leaving goes through the exit tip's confirm instead.
			showExitTip();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		//防抖处理
		if (!DebounceTimer.getInstance().isIntervalElapsed())
			return;

		switch (v.getId()) {
			case R.id.remote_control_exit_button:
				showExitTip();
				break;
			case R.id.remote_control_unfold_button:
				expandBar();
				break;
			case R.id.remote_control_collapse_button:
				// Each tracked action sends the same event name to both reporters before acting.
				c.a(MaxhubApplication.getAppContext(), "APP_CONTROLLER_FOLD");
				AnalyticsReporter.INSTANCE.onEvent("APP_CONTROLLER_FOLD");
				collapseBar();
				break;
			case R.id.remote_control_switch_button:
				toggleRemoteControl();
				break;
			case R.id.remote_control_back_button:
				c.a(MaxhubApplication.getAppContext(), "APP_CONTROLLER_BACK");
				AnalyticsReporter.INSTANCE.onEvent("APP_CONTROLLER_BACK");
				presenter.goBack();
				break;
			case R.id.remote_control_home_button:
				c.a(MaxhubApplication.getAppContext(), "APP_CONTROLLER_HOME");
				AnalyticsReporter.INSTANCE.onEvent("APP_CONTROLLER_HOME");
				presenter.goHome();
				break;
			case R.id.remote_control_progress_button:
				c.a(MaxhubApplication.getAppContext(), "APP_CONTROLLER_PROGRESS");
				AnalyticsReporter.INSTANCE.onEvent("APP_CONTROLLER_PROGRESS");
				presenter.openTaskList();
				break;
			case R.id.remote_control_mark_button:
				c.a(MaxhubApplication.getAppContext(), "APP_CONTROLLER_MARK");
				AnalyticsReporter.INSTANCE.onEvent("APP_CONTROLLER_MARK");
				presenter.toggleAnnotation();
				break;
		}
	}

	/**
	 * 退出确认弹窗事件处理
	 */
	private TipChoiceWindow.ChoiceListener exitTipListener = new TipChoiceWindow.ChoiceListener() {
		@Override
		public void onConfirm() {
			// Asks the presenter to end control before finish tears the activity down and
			// onDestroy calls presenter.onFinish.
			presenter.exitRemoteControl();
			finish();
		}

		@Override
		public void onCancel() {

		}
	};

	private TipChoiceWindow.ChoiceListener occupiedTipListener = new TipChoiceWindow.ChoiceListener() {

		@Override
		public void onConfirm() {
			// onOccupied has already hidden the progress bar, and confirming does not show it
			// again.
			presenter.forceRemoteControl();
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * 显示退出确认弹窗
	 */
	private void showExitTip() {
		exitTipWindow.show();
	}

	/**
	 * 点击展开控制条按钮
	 */
	private void expandBar() {

		//禁用所有的点击事件
		disableControls();

		// The arguments are deltas from the current position. fromY 0 to toY (screenHeight - Y)
		// pushes the unfold button down until its top reaches the screen bottom.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, screenHeight - unfoldButton.getY());
		animation.setDuration(250);
		animation.setAnimationListener(expandBarListener);
		unfoldButton.startAnimation(animation);
	}

	/**
	 * Stage two of expanding: it swaps the unfold button for the bar, then slides the bar in.
	 */
	private Animation.AnimationListener expandBarListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			controlBarLayout.setVisibility(View.VISIBLE);
			unfoldButton.setVisibility(View.GONE);
			showBar();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	private void showBar() {
		// Starts the bar pushed down by its distance to the screen bottom and animates it to
		// offset 0, its laid-out place.
		TranslateAnimation animation = new TranslateAnimation(0, 0, screenHeight - controlBarLayout.getY(), 0);
		animation.setDuration(250);
		animation.setAnimationListener(showBarListener);
		controlBarLayout.startAnimation(animation);
	}

	private Animation.AnimationListener showBarListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Ends the expand chain. The action buttons become clickable again only if control is
			// open.
			enableControls();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	/**
	 * 点击收起控制条按钮
	 */
	public void collapseBar() {
		disableControls();
		// The bar's slide-out distance comes from the unfold button's Y, not from the bar's own Y.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, screenHeight - unfoldButton.getY());
		animation.setDuration(250);
		animation.setAnimationListener(collapseBarListener);
		controlBarLayout.startAnimation(animation);
	}


	/**
	 * Stage two of collapsing: it hides the bar, shows the unfold button and slides it in.
	 */
	private Animation.AnimationListener collapseBarListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			controlBarLayout.setVisibility(View.GONE);
			unfoldButton.setVisibility(View.VISIBLE);
			showUnfoldButton();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	/**
	 * 显示展开悬浮按钮
	 */
	public void showUnfoldButton() {
		// The start offset comes from the bar's Y, read after the bar was set to GONE.
		TranslateAnimation animation = new TranslateAnimation(0, 0, screenHeight - controlBarLayout.getY(), 0);
		animation.setDuration(250);
		animation.setAnimationListener(unfoldShownListener);
		unfoldButton.startAnimation(animation);
	}

	private Animation.AnimationListener unfoldShownListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			enableControls();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	private void toggleRemoteControl() {
		// Shown in both branches. The close branch hides it again at once; the open branch leaves
		// it for onSuccess, onFail or onOccupied to hide.
		setProgressVisible(View.VISIBLE);

		if (controlOpen) {
			c.a(MaxhubApplication.getAppContext(), "APP_CONTROLLER_CLOSE");
			AnalyticsReporter.INSTANCE.onEvent("APP_CONTROLLER_CLOSE");
			presenter.exitRemoteControl();
			// The UI is switched to closed without waiting for any reply from the presenter.
			showControlClosedUi();
			setProgressVisible(View.GONE);
		} else {
			c.a(MaxhubApplication.getAppContext(), "APP_CONTROLLER_OPEN");
			AnalyticsReporter.INSTANCE.onEvent("APP_CONTROLLER_OPEN");
			presenter.requestRemoteControl();
		}
	}

	/**
	 * 将UI显示成关闭远控的状态
	 */
	private void showControlClosedUi() {
		// Both the widget updates and the flag change run in this runnable, so controlOpen changes
		// only after the buttons show the new state.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switchButton.setIconImage(R.mipmap.icon_start_normal);
				switchButton.setContentText(getString(R.string.text_control_switch_open));
				backButton.updateState(false, R.mipmap.icon_back_disable);
				homeButton.updateState(false, R.mipmap.icon_home_disable);
				progressButton.updateState(false, R.mipmap.icon_process_disable);
				markButton.updateState(false, R.mipmap.icon_mark_disable);
				// Paired with setClickable in enableControls, which turns the action buttons on
				// only while this flag is true.
				controlOpen = false;
			}
		});
	}

	/**
	 * 将UI显示成开启远控的状态
	 */
	private void showControlOpenedUi() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switchButton.setIconImage(R.mipmap.icon_pause_normal);
				switchButton.setContentText(getString(R.string.text_control_switch_close));
				backButton.updateState(true, R.mipmap.icon_back_normal);
				homeButton.updateState(true, R.mipmap.icon_home_normal);
				progressButton.updateState(true, R.mipmap.icon_process_normal);
				markButton.updateState(true, R.mipmap.icon_mark_normal);
				controlOpen = true;
			}
		});
	}


	/**
	 * Called before every bar animation so that a tap cannot start a second animation or act while
	 * views move. The matching enableControls call comes from the last listener in each chain.
	 */
	private void disableControls() {
		unfoldButton.setClickable(false);
		collapseButton.setClickable(false);
		exitButton.setClickable(false);
		switchButton.setClickable(false);
		backButton.setClickable(false);
		homeButton.setClickable(false);
		progressButton.setClickable(false);
		markButton.setClickable(false);
	}

	private void enableControls() {
		unfoldButton.setClickable(true);
		collapseButton.setClickable(true);
		exitButton.setClickable(true);
		switchButton.setClickable(true);

		// With control closed, back, home, progress and mark stay unclickable after an animation.
		if (controlOpen) {
			backButton.setClickable(true);
			homeButton.setClickable(true);
			progressButton.setClickable(true);
			markButton.setClickable(true);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Wraps the texture so the presenter can draw decoded frames into it. The wrapper is kept
		// so it can be released in onSurfaceTextureDestroyed.
		videoSurface = new Surface(surface);
		presenter.setSurface(videoSurface);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true lets the view release the SurfaceTexture; the Surface around it is released here.
		if (videoSurface != null) {
			videoSurface.release();
			videoSurface = null;
		}
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	@Override
	public void onReplace() {
		// Another controller took over, so the screen closes without calling exitRemoteControl.
		finish();
	}

	@Override
	public void onSuccess() {
		// The success path restyles the buttons and sets controlOpen to true before hiding the
		// spinner.
		showControlOpenedUi();
		setProgressVisible(View.GONE);
	}

	@Override
	public void onFail() {
		showControlClosedUi();
		setProgressVisible(View.GONE);
	}

	@Override
	public void onOccupied(final String occupier) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setProgressVisible(View.GONE);
				// The occupier's name is prefixed to the content text set in
				// setupOccupiedTipWindow, and this replaces that text on each call.
				occupiedTipWindow.setTipContentTextView(occupier + getString(R.string.tip_replace_control));
				occupiedTipWindow.show();
			}
		});
	}

	private void setProgressVisible(final int visibility) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(visibility);
			}
		});
	}

	@Override
	public void onFeatures(final RemoteControlFeature features) {
		// A null result returns early, so the buttons keep the visibility they have in the layout.
		if (features == null) return;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each flag shows or removes its button. GONE also takes the button out of the
				// bar's layout.
				homeButton.setVisibility(features.getSupportHome() ? View.VISIBLE : View.GONE);
				markButton.setVisibility(features.getSupportMark() ? View.VISIBLE : View.GONE);
				backButton.setVisibility(features.getSupportBack() ? View.VISIBLE : View.GONE);
				progressButton.setVisibility(features.getSupportProcess() ? View.VISIBLE : View.GONE);
			}
		});
	}
}
