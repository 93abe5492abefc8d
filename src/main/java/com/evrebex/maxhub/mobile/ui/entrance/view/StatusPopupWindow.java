/*
 * Shows one of several connection states on an overlay with a title, message and icon, and hides
 * itself on tap. bindViews must run once the layout's children exist, because it finds them by id.
 * It must also run before show or dismiss, which use those views and the listener without null
 * checks. show makes the overlay visible and picks one builder per ConnectState. Each builder goes
 * through updateContent, which stops any icon animation before swapping the drawable; the two
 * connecting states then start a rotation. dismissible decides whether a tap closes the overlay
 * and calls onDismiss.
 */
package com.evrebex.maxhub.mobile.ui.entrance.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.business.connect.ConnectState;

public class StatusPopupWindow extends FrameLayout {
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private PopupDismissListener dismissListener;
    private boolean dismissible;
    private Context context;
    public StatusPopupWindow(Context context) {
        // Both shorter constructors delegate here, so context is always stored.
        this(context ,null);
    }

    public StatusPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StatusPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 绑定控件和监听
     */
    public void bindViews(PopupDismissListener dismissListener) {
        titleView = findViewById(R.id.popup_status_title);
        messageView = findViewById(R.id.popup_status_message);
        iconView = findViewById(R.id.popup_status_icon);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusPopupWindow.this.dismiss();
            }
        });
        this.dismissListener = dismissListener;
        // Overlays start out dismissible until a state builder changes the flag.
        dismissible = true;
    }

    public void show(ConnectState state, String message){
        this.setVisibility(VISIBLE);
        // A state with no case here still makes the overlay visible but keeps the previous
        // content.
        switch (state) {
            case CONNECTING:
                showConnecting();
                break;
            case SUCCESS:
                showSuccess();
                break;
            case ERROR:
                showError(message);
                break;
            case SAFEMODEWAITING:
                showSafeModeWaiting();
                break;
            case NETWORK_CHANGE:
                showNetworkChange();
                break;
        }
    }

    public void dismiss(){
        // While dismissible is false, taps do nothing and the listener is not called.
        if(dismissible) {
            setVisibility(GONE);
            dismissListener.onDismiss();
        }

    }

    private void showSafeModeWaiting() {
        updateContent(getString(R.string.popup_title_connecting), getString(R.string.popup_wait_safemode_response),getDrawable(R.mipmap.icon_loading));
        // Only the safe-mode wait blocks dismissal, until a later show call picks another state.
        dismissible = false;

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_progress_rotate);
        animation.setInterpolator(new LinearInterpolator());
        // Started after updateContent, because updateContent clears any animation on the icon.
        iconView.startAnimation(animation);
    }

    private void showConnecting(){
        updateContent(getString(R.string.popup_title_connecting), getString(R.string.popup_msg_connecting),getDrawable(R.mipmap.icon_loading));
        dismissible = true;

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_progress_rotate);
        animation.setInterpolator(new LinearInterpolator());
        iconView.startAnimation(animation);
    }

    private void showSuccess() {
        updateContent(getString(R.string.popup_title_success), getString(R.string.popup_msg_success), getDrawable(R.mipmap.icon_correct));
        dismissible = true;
    }

    private void showError(String message){
        updateContent(getString(R.string.popup_title_error), message,getDrawable(R.mipmap.icon_warning));
        dismissible = true;
    }

    private void updateContent(String title, String message, Drawable drawable) {
        titleView.setText(title);
        messageView.setText(message);
        iconView.clearAnimation();
        iconView.setImageDrawable(drawable);
    }

    private void showNetworkChange() {
        updateContent(getString(R.string.popup_title_network_change),getString(R.string.popup_msg_network_change),
                getDrawable(R.mipmap.icon_warning));
        dismissible = true;
    }

    /**
     * Strings and drawables come from the context passed to the constructor.
     */
    private String getString(int stringId) {
        return context.getResources().getString(stringId);
    }

    private Drawable getDrawable(int drawableId) {
        return context.getResources().getDrawable(drawableId);
    }


    public static interface PopupDismissListener{
        public void onDismiss();
    }
}
