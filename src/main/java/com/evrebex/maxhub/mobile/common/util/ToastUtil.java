/*
 * Shows toasts whose view is the app's toast_tip layout rather than a plain text toast.
 * showToastDefault and showToast both go through showToastAt, supplying a short duration and
 * centered gravity.
 */
package com.evrebex.maxhub.mobile.common.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrebex.maxhub.mobile.R;

public class ToastUtil {

    public static void showToast(final Context ctx, final String text, final int duration) {
        showToastAt(ctx, text, duration, Gravity.CENTER);
    }

    public static void showToastAt(final Context ctx, final String text, final int duration, final int gravity) {
        Toast toast = new Toast(ctx);
        toast.setDuration(duration);
        // Inflated without a parent; the text goes into toast_content_view before the view is
        // attached to the toast.
        View root = View.inflate(ctx, R.layout.toast_tip, null);
        TextView textView = root.findViewById(R.id.toast_content_view);
        textView.setText(text);
        toast.setView(root);
        // Zero x and y offsets place the toast exactly at the given gravity.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showToastDefault(final Context ctx, final String text) {
        showToast(ctx, text, Toast.LENGTH_SHORT);
    }
}
