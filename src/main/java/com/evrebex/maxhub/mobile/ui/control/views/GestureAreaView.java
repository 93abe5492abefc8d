/*
 * Touch-area view that turns a drag into a series of separate swipe callbacks. A move must reach
 * 20 pixels on some axis before a direction is chosen, and the larger axis then locks the gesture
 * as horizontal or vertical until the next ACTION_DOWN. After that, every further 20-pixel step
 * along the locked axis fires one callback and resets the reference point. For example, a press at
 * x=100 that moves to x=125 fires onSwipeRight and sets downX to 125; moving on to x=150 fires it
 * again.
 */
package com.evrebex.maxhub.mobile.ui.control.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 支持手势操作的视图
 * 实现上下左右滑动功能，滑动效果可自定义
 */
public class GestureAreaView extends View {
    private float downX;
    private float downY;

    // 0: 未确定方向，1: 水平滑动，2: 垂直滑动
    private int gestureMode;

    private GestureListener listener;

    public GestureAreaView(Context context) {
        this(context, null);
    }

    public GestureAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable makes the default View.onTouchEvent return true for ACTION_DOWN, so the
        // view keeps receiving the ACTION_MOVE events that follow.
        setClickable(true);
    }

    public void setOnGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // A new press clears the direction lock from the previous gesture.
                gestureMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (gestureMode == 1) {
                    handleHorizontalSwipe(event);
                } else if (gestureMode == 2) {
                    handleVerticalSwipe(event);
                } else {
                    handleGesture(event);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 处理水平方向滑动
     *
     * @param event 触摸事件
     */
    private void handleHorizontalSwipe(MotionEvent event) {
        // dx is measured from the point where the last callback fired, not from the original
        // press.
        float dx = event.getX() - downX;
        if (Math.abs(dx) < 20) {
            return;
        }
        if (dx > 0) {
            listener.onSwipeRight();
        } else {
            listener.onSwipeLeft();
        }
        downX = event.getX();
    }

    /**
     * 处理垂直方向滑动
     *
     * @param event 触摸事件
     */
    private void handleVerticalSwipe(MotionEvent event) {
        float dy = event.getY() - downY;
        if (Math.abs(dy) < 20) {
            return;
        }
        if (dy > 0) {
            listener.onSwipeDown();
        } else {
            listener.onSwipeUp();
        }
        downY = event.getY();
    }

    /**
     * 处理滑动事件
     *
     * @param event 触摸事件
     */
    private void handleGesture(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (Math.abs(dx) < 20 && Math.abs(dy) < 20) {
            return;
        }
        // When dx and dy are exactly equal, no direction is locked and the next move decides.
        if (Math.abs(dx) > Math.abs(dy)) {
            gestureMode = 1;
            handleHorizontalSwipe(event);
        } else if (Math.abs(dx) < Math.abs(dy)) {
            gestureMode = 2;
            handleVerticalSwipe(event);
        }
    }

    public interface GestureListener {
        void onSwipeUp();

        void onSwipeDown();

        void onSwipeLeft();

        void onSwipeRight();
    }
}
