/*
 * Turns ControlButton into a button that can be dragged sideways along the screen yet still clicks
 * when the finger barely moves. Touch handling shifts the view by each move's step, clamped to the
 * screen, stores the final left edge on release for onDraw to reapply, and keeps click and
 * clickable state in its own fields.
 */
package com.evrebex.maxhub.mobile.ui.remotecontrol.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.screensharesdk.common.utils.ScreenUtil;

public class SlidingControlButton extends ControlButton {

    private int downX;
    private int pressX;
    private volatile boolean moved;
    //上次的位移
    private int lastLeft = -1;
    private volatile boolean isEnabled = true;
    private OnClickListener clickListener;

    /**
     * Evaluated after ControlButton's constructor has run initView, so context is already assigned
     * here.
     */
    private int screenWidth = ScreenUtil.getScreenWidth(context);

    public SlidingControlButton(Context context) {
        this(context, null);
    }

    public SlidingControlButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingControlButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.isEnabled = clickable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reapplies the dropped position: with lastLeft 300 and getX 0 the view shifts by 300, so
        // a layout pass that puts it back at its laid-out place is undone on the next draw.
        if (lastLeft >= 0) {
            offsetLeftAndRight((int) (lastLeft - getX()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int originRawX = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = originRawX;
                pressX = originRawX;
                setBackgroundResource(R.drawable.shape_slide_control_button_pressed);
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = originRawX - downX;

                // pressX stays at the down point, so a drag means drifting over 20 pixels in
                // total; downX moves each event, making offsetX only the latest step.
                if (Math.abs(pressX - originRawX) > 20) {
                    moved = true;
                }
                downX = originRawX;
                if (!moved) {
                    break;
                }
                // Clamps the step: with getLeft 10, offsetX -30 becomes -10, stopping at 0; with
                // screenWidth 1080 and getRight 1070, 25 becomes 10.
                if (getLeft() + offsetX < 0/*最左侧*/) {
                    offsetX = -getLeft();
                } else if (getRight() + offsetX >= screenWidth/*最右侧*/) {
                    offsetX = screenWidth - getRight();
                }
                offsetLeftAndRight(offsetX);
                break;
            case MotionEvent.ACTION_UP:
                lastLeft = getLeft();
                // A release counts as a click only if the drag threshold was never crossed and
                // setClickable last passed true.
                if (!moved && isEnabled) {
                    clickListener.onClick(this);
                }
                setBackgroundResource(R.drawable.shape_slide_control_button_normal);
                moved = false;
                break;
        }
        return true;
    }
}
