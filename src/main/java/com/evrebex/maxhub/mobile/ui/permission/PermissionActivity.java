/*
 * Asks for the overlay permission and closes itself once hasOverlayPermission reports it granted.
 * The button opens the system overlay settings for this package, or finishes at once if permission
 * is already there. Each resume also posts one check a second later, which onPause cancels, so
 * coming back from settings closes the screen after a short delay. Back sends the user to the home
 * screen instead of leaving.
 */
package com.evrebex.maxhub.mobile.ui.permission;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.BaseActivity;
import com.evrebex.maxhub.mobile.common.util.DeviceUtils;

/**
 * 悬浮窗权限界面
 */

public class PermissionActivity extends BaseActivity {

    private AnimationDrawable animationDrawable;
    private ImageView imageView;
    private Button settingsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        imageView = findViewById(R.id.imageview);
        // The image view's drawable must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        settingsButton = findViewById(R.id.settings_button);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!hasOverlayPermission()) {
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 1);
                    } else {
                        finish();
                        // Passing 0 for both animations closes the screen without a transition.
                        overridePendingTransition(0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only one check is posted per resume, so the screen stays open if permission is still
        // missing after that second.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (animationDrawable != null) {
            // Starts on any focus change, since hasFocus is not checked.
            animationDrawable.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        // Dropping all queued messages keeps the delayed check from finishing the activity while
        // it is paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            // Back is consumed, so this activity stays in its task while the home screen comes to
            // the front.
            startActivity(intent);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Created with no looper argument, so it runs messages on the thread that builds the activity,
     * which is the main thread for a normal launch.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (hasOverlayPermission()) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private boolean hasOverlayPermission() {
        // Counts as granted below API 23, when overlays are allowed, or when
        // DeviceUtils.isSpecialBrand() is false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this) || !DeviceUtils.isSpecialBrand();
    }
}
