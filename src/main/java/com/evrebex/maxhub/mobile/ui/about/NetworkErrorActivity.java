/*
 * Shows a tip window with its own window background and a single confirm button whose only action
 * is to close the screen.
 */
package com.evrebex.maxhub.mobile.ui.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evrebex.maxhub.mobile.R;

/**
 * 点击网络异常时的提示
 */
public class NetworkErrorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_warn_window);
        // Clears the title so no text shows in the window's title area.
        setTitle("");
        getWindow().setBackgroundDrawable(getDrawable(R.drawable.network_bg_shape));
        findViewById(R.id.tip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
