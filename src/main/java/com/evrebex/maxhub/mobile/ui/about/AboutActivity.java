/*
 * Shows the app version and drives the in-app update flow. A single button steps through the
 * UpdateState values, calling UpdateHandler to check, download, pause, resume and install, while
 * callbacks registered with UpdateHandler move the state forward and rewrite the status text. When
 * started with the protocol-unsupported extra, the button is hidden and check, download and
 * install chain by themselves from onResume through those callbacks. Repeated taps on the logo
 * open the crash log, and on the company text they flip a stored debug flag. UpdateHandler is a
 * shared singleton, so the callbacks are cleared on destroy or before installing.
 */
package com.evrebex.maxhub.mobile.ui.about;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.BaseActivity;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.analytics.AnalyticsReporter;
import com.evrebex.maxhub.mobile.common.update.UpdateHandler;
import com.evrebex.maxhub.mobile.common.util.MultiClickDetector;
import com.evrebex.maxhub.mobile.common.util.NumberUtil;
import com.evrebex.maxhub.mobile.common.util.PreferenceHelper;
import com.evrebex.maxhub.mobile.common.util.ToastUtil;
import com.evrebex.maxhub.screensharesdk.common.utils.NetworkUtil;
import com.evrebex.maxhub.screensharesdk.common.utils.SystemUtil;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.umeng.a.c;

public class AboutActivity extends BaseActivity {
    //安装包更新状态
    private enum UpdateState {
        UNCHECK,//未检测更新
        UNSTART,//有更新，未开始下载
        DOWNLOADING,//正在下载中
        PAUSE,//下载暂停
        FINISH,//下载完成
    }

    private TextView updateContentView;
    private Button updateButton;
    private ImageButton closeButton;
    private View hideView;

    /**
     * Starts at UNCHECK so the first press runs a check; only the click handler's actions and the
     * update callbacks change it.
     */
    private UpdateState state = UpdateState.UNCHECK;
    /**
     * Total download size in megabytes; it stays 0 until upgrade info or the first progress report
     * fills it, and onReceive treats 0 as the sign that it must fill it.
     */
    private float downloadSizeMb = 0.0f;
    private boolean protocolUnsupported; // 协议不一致，点击按钮跳转过来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("");

        updateContentView = findViewById(R.id.update_content_textview);
        updateButton = findViewById(R.id.about_update_button);
        closeButton = findViewById(R.id.about_close_imagabutton);
        hideView = findViewById(R.id.about_hide_view);
        // The button holds no logic of its own; buttonClickListener picks the action from the
        // current state.
        updateButton.setOnClickListener(buttonClickListener);

        //设置超链接
        initOpenSourceText();

        findViewById(R.id.maxhub_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same shared detector instance serves both this logo handler and the company
                // handler below.
                if (MultiClickDetector.instance.isMultiClick()) {
                    Intent intent = new Intent(getApplicationContext(), CrashLogActivity.class);
                    startActivity(intent);
                    // The About screen finishes after opening the crash log, so it does not stay
                    // behind it on the back stack.
                    finish();
                }
            }
        });

        findViewById(R.id.company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MultiClickDetector.instance.isMultiClick()) {
                    boolean isDebugMode;
                    // Reads the stored flag with false as default and writes its negation, so each
                    // multi-click toggles it; the toast shows the new value.
                    isDebugMode = PreferenceHelper.getBooleanPref("debug_mode",false);
                    PreferenceHelper.putBooleanPref("debug_mode", !isDebugMode);
                    Toast.makeText(AboutActivity.this, "调试模式:" + !isDebugMode, Toast.LENGTH_SHORT).show();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //注册更新器回调
        registerUpdateCallbacks();
        Intent protocolIntent = getIntent();
        // Only the value 1 turns the mode on; a missing extra reads as 0 and keeps the normal
        // flow.
        if(protocolIntent.getIntExtra("intent_extra_protocol_unsupport",0) == 1){
            protocolUnsupported = true;
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        setImmersiveMode(false);
        // Rewritten on every resume, which replaces any progress or update text shown before the
        // pause.
        updateContentView.setText(getString(R.string.about_current_version)+ SystemUtil.getAppVersionName(getApplicationContext()));
        if(protocolUnsupported){//如果是因为协议问题跳到about页面的那么要隐藏检测升级按钮
            updateButton.setVisibility(View.GONE);
            // Because this runs on every resume, returning to the screen in this mode checks
            // again.
            startCheck();//默认开始检测升级
        }

        Intent mIntent = getIntent();
        // Value 2 shows upgrade info that UpdateHandler already holds, without a new check; null
        // info is ignored by showUpgradeInfo.
        if(mIntent.getIntExtra("intent_extra_find_new_version",0) == 2){
            showUpgradeInfo(UpdateHandler.getInstance().getUpgradeInfo());
        }
    }

    /**
     * false hides the navigation bar with sticky immersive flags; true sets only a stable layout,
     * which clears those flags.
     */
    private void setImmersiveMode(Boolean state) {
        if (state) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onPause(){
        // Called before super.onPause to turn off the exit transition animation.
        overridePendingTransition(0, 0);
        super.onPause();
        if (protocolUnsupported) return;//如果因协议被启动，进入后台时不暂停下载
        // Leaving the screen mid-download pauses it, so on return the state is PAUSE and the
        // button offers to resume.
        if(state == UpdateState.DOWNLOADING) {
            pauseDownload();
        }
    }

    // 立即检查更新
    private void startCheck() {
        // With no network only a toast is shown and the state is unchanged, so the next press
        // tries again.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(AboutActivity.this, AboutActivity.this.getString(R.string.error_network_useless), Toast.LENGTH_SHORT);
                }
            });
            return;
        }

        // 立即检查版本更新
        UpdateHandler.getInstance().checkUpgrade(true, false);
    }

    //初始化开源访问

    private void initOpenSourceText() {
        openSourceView = findViewById(R.id.about_open_source_textview);
        SpannableString spannableString = new SpannableString(getString(R.string.text_open_source));
        // The span covers the whole string, so a tap anywhere on the text opens the URL;
        // LinkMovementMethod is what makes the span respond to taps.
        spannableString.setSpan(new OpenSourceURLSpan(getString(R.string.text_open_source_url)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        openSourceView.setText(spannableString);
        openSourceView.setMovementMethod(LinkMovementMethod.getInstance());
        adjustOpenSourceLine();
    }

    private TextView openSourceView;

    private void adjustOpenSourceLine() {
        final View lineView = findViewById(R.id.about_open_source_line);
        // The line takes the text's measured width once; left in place, the listener's own
        // setLayoutParams would ask for another layout pass after every pass.
        openSourceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                openSourceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = openSourceView.getMeasuredWidth();
                ViewGroup.LayoutParams params = lineView.getLayoutParams();
                params.width = width;
                lineView.setLayoutParams(params);
            }
        });
    }

    private void showUpgradeInfo(UpgradeInfo info) {
        if (info == null) return;

        // UNSTART makes the next button press start the download.
        state = UpdateState.UNSTART;
        // Bytes to megabytes: a fileSize of 15728640 gives 15728640 / 1024 / 1024 = 15.0, shown as
        // 15.0MB.
        downloadSizeMb = info.fileSize / 1024f / 1024f;
        String sizeString = NumberUtil.formatOneDecimal(downloadSizeMb);
        updateContentView.setText(getString(R.string.update_newfound) + ":" + info.versionName + "(" + sizeString + "MB)");
        updateButton.setText(R.string.text_start_download);
    }


    // 开始安装包下载
    private void startDownload() {
        // With no network the state stays UNSTART, so the press can be retried.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, getString(R.string.error_network_useless), Toast.LENGTH_SHORT);
            return;
        }
        c.a(MaxhubApplication.getAppContext(), "APP_UPDATE_START");
        AnalyticsReporter.INSTANCE.onEvent("APP_UPDATE_START");

        state = UpdateState.DOWNLOADING;
        // Progress starts at 0.0 of the known size; onReceive replaces this text as data arrives.
        updateContentView.setText("0.0MB / " + NumberUtil.formatOneDecimal(downloadSizeMb) + "MB");
        updateButton.setText(R.string.text_pause_download);

        // 立即开始下载
        UpdateHandler.getInstance().setNotifyListeners(true);
        UpdateHandler.getInstance().startDownload(true);
    }

    // 继续下载
    private void resumeDownload() {
        // Unlike startDownload, resuming does not check the network or reset the progress text,
        // which keeps its last value until the next progress report.
        state = UpdateState.DOWNLOADING;
        UpdateHandler.getInstance().setNotifyListeners(true);
        UpdateHandler.getInstance().startDownload(true);
        updateButton.setText(R.string.text_pause_download);
    }

    // 停止安装包下载
    private void pauseDownload() {
        c.a(MaxhubApplication.getAppContext(), "APP_UPDATE_PAUSE");
        AnalyticsReporter.INSTANCE.onEvent("APP_UPDATE_PAUSE");

        state = UpdateState.PAUSE;
        UpdateHandler.getInstance().pauseDownload();
        updateButton.setText(R.string.text_start_download);
    }


    // 关闭页面并安装新版本
    private void finishUpdate() {
        c.a(MaxhubApplication.getAppContext(), "APP_UPDATE_FINISH");
        AnalyticsReporter.INSTANCE.onEvent("APP_UPDATE_FINISH");

        // Callbacks are removed and the screen finished before installApk, so no further update
        // events reach the closing activity.
        finishAndClose();
        UpdateHandler.getInstance().installApk(MaxhubApplication.getAppContext());
    }


    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each press runs the action for the current state, and that action sets the next
            // state: from UNSTART a press starts the download and moves to DOWNLOADING, the next
            // press pauses into PAUSE, and the one after resumes to DOWNLOADING.
            switch (state) {
                case UNCHECK://未检测更新
                    startCheck();
                    break;
                case UNSTART://未开始下载
                    startDownload();
                    break;
                case DOWNLOADING://正在下载
                    pauseDownload();
                    break;
                case PAUSE://暂停下载
                    resumeDownload();
                    break;
                case FINISH://下载完成等待安装
                    finishUpdate();
                    break;
            }
        }
    };


    private void registerUpdateCallbacks() {
        UpdateHandler.getInstance().setCallback(new UpdateHandler.UpdateCallback() {
            @Override
            public void onUpdateAvailable(final UpgradeInfo info) {
                // Views are touched inside runOnUiThread so the changes run on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUpgradeInfo(info);
                        if(protocolUnsupported){//如果是因为协议规则不符合，直接在检测后开始下载
                            startDownload();
                        }
                    }
                });
            }

            @Override
            public void onNoUpdate() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the app is already current, the button is hidden for the rest of
                        // this screen and the state stays UNCHECK.
                        hideView.setVisibility(View.VISIBLE);
                        updateButton.setVisibility(View.GONE);
                        updateContentView.setText(getString(R.string.tip_lastest_version) + SystemUtil.getAppVersionName(AboutActivity.this.getApplicationContext()));
                    }
                });
            }

            @Override
            public void onUpdateReady() {
                // Same end state as onCompleted, but without the automatic install used in
                // protocol-unsupported mode.
                state = UpdateState.FINISH;
                updateContentView.setText(R.string.text_finish_download);
                updateButton.setText(R.string.text_start_install);
            }
        });

        UpdateHandler.getInstance().addDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask downloadTask) {
                // Fallback when showUpgradeInfo never ran.
                if (downloadSizeMb == 0.0f) {
                    downloadSizeMb = downloadTask.getTotalLength() / 1024f / 1024f;
                }
                updateContentView.setText(downloadTask.getSavedLength() + " / " + downloadTask.getTotalLength());
                // 1.0f forces float division: with 5242880 of 20971520 bytes saved the fraction is
                // 0.25, and a 20.0 MB total then shows 5.0MB / 20.0MB.
                float fraction = 1.0f * downloadTask.getSavedLength() / downloadTask.getTotalLength();
                float completeFragment = downloadSizeMb * fraction;
                updateContentView.setText(NumberUtil.formatOneDecimal(completeFragment) + "MB / " + NumberUtil.formatOneDecimal(downloadSizeMb) + "MB");
            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        state = UpdateState.FINISH;
                        updateContentView.setText(R.string.text_finish_download);
                        updateButton.setText(R.string.text_start_install);
                        if(protocolUnsupported){//如果是因为协议规则不符，那么下载完后直接安装更新
                            finishUpdate();
                        }
                    }
                });

            }

            @Override
            public void onFailed(DownloadTask downloadTask, int code, String message) {
                // Failure goes back to UNSTART, so the next press starts the download again
                // through startDownload and its network check.
                state = UpdateState.UNSTART;
                updateContentView.setText(R.string.text_download_fail);
                updateButton.setText(R.string.text_start_download);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // UpdateHandler is a singleton that outlives this activity, so its callback and download
        // listeners are dropped here to stop calls into a destroyed screen.
        unregisterUpdateCallbacks();
    }

    private void finishAndClose(){
        unregisterUpdateCallbacks();
        finish();
    }

    private void unregisterUpdateCallbacks() {
        UpdateHandler.getInstance().clearListeners();
        UpdateHandler.getInstance().setCallback(null);
    }


    /**
     * Keeps URLSpan's tap behavior but draws the link with no underline, in the opensource color;
     * it is an inner class so it can read that color through the enclosing activity.
     */
    public class OpenSourceURLSpan extends URLSpan {
        public OpenSourceURLSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(AboutActivity.this, R.color.opensource));
        }
    }


}
