/*
 * Base activity for the app's screens: it runs them full screen without a title bar, tracks each
 * one in ActivityStack from creation to destruction, and opens and closes an analytics session on
 * each resume and pause. It also pins its resources to the default configuration.
 */
package com.evrebex.maxhub.mobile.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.evrebex.maxhub.mobile.common.analytics.AnalyticsReporter;
import com.evrebex.maxhub.mobile.common.util.ActivityStack;
import com.umeng.a.c;

public class BaseActivity extends AppCompatActivity {

    /**
     * Simple name of the runtime subclass, so each screen gets its own tag.
     */
    protected String tag = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity launched only to bring its task forward finishes at once and returns before
        // it is pushed onto ActivityStack or given a window style.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        ActivityStack.getInstance().push(this);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        c.b(this);
        AnalyticsReporter.INSTANCE.startSession(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("extra_open_app_from_notification", false)){
            c.a(MaxhubApplication.getAppContext(), "APP_NOTIFICATION_OPEN");
            AnalyticsReporter.INSTANCE.onEvent("APP_NOTIFICATION_OPEN");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        c.a(this);
        AnalyticsReporter.INSTANCE.stopSession(this);
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults, e.g. a font scale of 1, so system
        // settings such as a larger font size do not change this app's layout.
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
