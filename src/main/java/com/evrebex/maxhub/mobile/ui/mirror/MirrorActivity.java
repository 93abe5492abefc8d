/*
 * The presenter is built in onCreate with this activity as its callback and follows the activity
 * through onStart, onStop and onDestroy. The screen reads mirror state back through isMirroring
 * and isPreparing, and showMirrorState redraws the label and button from them after each click,
 * capture answer and presenter callback. The request code ties the system's capture prompt to
 * onActivityResult.
 */
package com.evrebex.maxhub.mobile.ui.mirror;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.business.mirror.MirrorContract;
import com.evrebex.maxhub.mobile.business.mirror.MirrorPresenter;
import com.evrebex.maxhub.mobile.common.BaseActivity;
import com.evrebex.maxhub.mobile.common.util.ToastUtil;
import com.evrebex.maxhub.screensharesdk.common.config.Config;

/**
 * 屏幕镜像界面: asks the system for screen capture and hands the answer to the presenter, which
 * mirrors the phone's screen to the display; the button ends the mirror or asks again. Opened
 * from the menu's tile (extra_start_form_menu) it asks at once; it is also the screen that the
 * notification opens.
 */
public class MirrorActivity extends BaseActivity implements View.OnClickListener, MirrorContract.MirrorCallback {

    /**
     * Lets onActivityResult tell the capture prompt's answer from any other result that reaches
     * this activity.
     */
    private static final int REQUEST_SCREEN_CAPTURE = 1;

    private MirrorContract.MirrorView presenter;
    private MediaProjectionManager projectionManager;
    private TextView statusTextView;
    private Button mirrorButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);
        presenter = new MirrorPresenter(this);
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The presenter gets the same manager whose capture prompt this activity opens.
        presenter.setProjectionManager(projectionManager);

        statusTextView = findViewById(R.id.mirror_status_textview);
        mirrorButton = findViewById(R.id.mirror_button);
        findViewById(R.id.mirror_back_button).setOnClickListener(this);
        mirrorButton.setOnClickListener(this);

        // When a mirror is already running or preparing, the screen only shows that state instead
        // of prompting again; without the extra it waits for the button.
        if (getIntent().getBooleanExtra("extra_start_form_menu", false)
                && !presenter.isMirroring() && !presenter.isPreparing()) {
            requestScreenCapture();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
        // Redrawn on each start, so a change made while the screen was stopped shows on return.
        showMirrorState();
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
        switch (v.getId()) {
            case R.id.mirror_back_button:
                finish();
                break;
            case R.id.mirror_button:
                // The button toggles, and preparing counts as running, so a start still in
                // progress can be stopped.
                if (presenter.isMirroring() || presenter.isPreparing()) {
                    presenter.stopMirror();
                    // The state is redrawn right after the stop call.
                    showMirrorState();
                } else {
                    requestScreenCapture();
                }
                break;
            default:
                break;
        }
    }

    private void requestScreenCapture() {
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused capture leaves the screen as it was; the button asks again.
        if (requestCode == REQUEST_SCREEN_CAPTURE && resultCode == RESULT_OK) {
            presenter.handleProjectionResult(this, resultCode, data);
            showMirrorState();
        }
    }

    private void showMirrorState() {
        // Posted to the UI thread because presenter callbacks such as onMirrorStart and
        // onMirrorExit also call this; on the UI thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Preparing is shown like mirroring: the orange button with the disconnect text.
                boolean mirroring = presenter.isMirroring() || presenter.isPreparing();
                statusTextView.setText(mirroring ? R.string.text_mirroring : R.string.text_not_mirroring);
                mirrorButton.setText(mirroring ? R.string.dialog_disconnect_mirror : R.string.text_start_mirror);
                mirrorButton.setBackground(getDrawable(mirroring ? R.drawable.selector_btn_bg_orange : R.drawable.selector_btn_bg_blue));
            }
        });
    }

    @Override
    public void onMirrorStart() {
        showMirrorState();
    }

    @Override
    public void onMirrorError() {
        showMessage(getString(R.string.error_mirror_fail));
    }

    @Override
    public void onOutOfRange() {
        // The limit is read from Config when the message is built; with a limit of 4 the text is
        // the prefix, then 4, then the suffix.
        showMessage(getString(R.string.error_exceed_limit_pre) + Config.getMaxWindowCount() + getString(R.string.error_exceed_limit_suffix));
    }

    @Override
    public void onMirrorExit() {
        showMirrorState();
    }

    private void showMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(MirrorActivity.this, message, Toast.LENGTH_SHORT);
            }
        });
        // Whether called on the UI thread or not, the toast runs before the state is redrawn.
        showMirrorState();
    }
}
