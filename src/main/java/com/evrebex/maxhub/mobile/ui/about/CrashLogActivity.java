/*
 * Shows the saved crash log, read once through CrashLogger when the screen is created, in a single
 * text view; AboutActivity opens it after repeated taps on the logo.
 */
package com.evrebex.maxhub.mobile.ui.about;

import android.os.Bundle;
import android.widget.TextView;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.BaseActivity;
import com.evrebex.maxhub.mobile.common.crash.CrashLogger;

public class CrashLogActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);
        TextView crashTextView = findViewById(R.id.crash_textview);
        crashTextView.setText(CrashLogger.readCrashLog(this));
    }
}
