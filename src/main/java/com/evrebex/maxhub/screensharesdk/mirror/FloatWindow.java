/*
 * Adds an overlay view, inflated from float_window_layout, above other apps and removes it again.
 * show must run before hide. Each show replaces the stored window manager and view, so a second
 * show leaves the earlier view attached.
 */
package com.evrebex.maxhub.screensharesdk.mirror;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evrebex.maxhub.mobile.business.R;
import com.evrebex.maxhub.screensharesdk.common.utils.ScreenUtil;

public class FloatWindow {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LinearLayout floatView;

    public void show(Context context) {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later require TYPE_APPLICATION_OVERLAY for such windows; older
            // releases use TYPE_PHONE.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key events and input focus stay with the window beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.CENTER;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        layoutParams.x = ScreenUtil.getScreenWidth(context);
        layoutParams.y = ScreenUtil.getScreenHeight(context);

        floatView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.float_window_layout, null);

        windowManager.addView(floatView, layoutParams);
    }

    public void hide() {
        // The manager is null before the first show, and then nothing is removed.
        if (windowManager != null) {
            windowManager.removeView(floatView);
        }
    }
}
