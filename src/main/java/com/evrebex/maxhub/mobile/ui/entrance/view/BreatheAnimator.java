/*
 * Draws a pulsing effect from two stacked image views that start invisible and share one
 * background drawable. start() shows the container and posts message 100 with a one-second delay.
 * The handler then resets both children and plays an AnimatorSet that is built once and reused.
 * Both child animators run together under the set's single duration, and the set's end listener
 * starts it again, so the pulse repeats. stop() drops any pending message, hides the container and
 * both children, and cancels the set.
 */
package com.evrebex.maxhub.mobile.ui.entrance.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.evrebex.maxhub.mobile.R;

public class BreatheAnimator extends FrameLayout {
    /**
     * The index order matters: readAttributes reads index 1 as toAlpha and index 2 as toScale, so
     * reordering this array changes which attribute feeds which field.
     */
    private static final int[] attrs;
    private float toAlpha;
    private float toScale;
    private  int duration;
    private View firstView;
    private View secondView;
    private AnimatorSet animatorSet;
    /** Set by a cancel, so the end that follows it does not start the set again; a play clears it. */
    private boolean cancelled;
    static {
        attrs = new int[]{
                R.attr.breatheBackground,
                R.attr.toAlpha,
                R.attr.toScale,
                R.attr.animDuration
        };
    }

    /**
     * Only message 100 is acted on. Returning false lets the Handler's own handleMessage run after
     * this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                resetView(firstView);
                resetView(secondView);
                playAnimation();
            }
            return false;
        }
    });

    /**
     * This constructor skips readAttributes, so toAlpha, toScale and duration keep their Java
     * default of 0, and neither child gets a background.
     */
    public BreatheAnimator(Context context) {
        super(context);
        createViews(context);
    }

    public BreatheAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        createViews(context);
        readAttributes(context, attrs);
    }

    public BreatheAnimator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createViews(context);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Values are read by position in the attrs array, not by attribute id.
        TypedArray typed = context.obtainStyledAttributes(attrs, BreatheAnimator.attrs);
        // An unset toAlpha falls back to 0 and an unset toScale to 1.8.
        toAlpha = typed.getFloat(1,0f);
        toScale = typed.getFloat(2, 1.8f);
        // Fixed at 1500 ms, so one pulse cycle lasts 1.5 s, and the second animator chain receives
        // duration / 2 = 750.
        duration = 1500;
        // Recycled before the drawables are loaded; the TypedArray must not be used after this.
        typed.recycle();
        firstView.setBackground(context.getDrawable(R.mipmap.anim_breathe));
        secondView.setBackground(context.getDrawable(R.mipmap.anim_breathe));
    }

    private void createViews(Context context) {
        firstView = new ImageView(context);
        secondView = new ImageView(context);
        addView(firstView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(secondView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        firstView.setVisibility(INVISIBLE);
        secondView.setVisibility(INVISIBLE);
    }

    /**
     * Puts a child back at its starting values (scale 0.7, alpha 1, invisible). The handler calls
     * this before every start, and each animator's Runnable calls it again before making its view
     * visible.
     */
    private void resetView(View v){
        v.setScaleX(0.7f);//重置成初始状态
        v.setScaleY(0.7f);
        v.setAlpha(1.0f);
        v.setVisibility(INVISIBLE);
    }

    /**
     * Any running set is cancelled first so the new cycle starts from reset views. Removing
     * message 100 before posting means repeated calls leave only one pending start, 1000 ms after
     * the last call.
     */
    public void start() {
        if(animatorSet != null) {
            animatorSet.cancel();
            animatorSet.end();
        }
        setVisibility(VISIBLE);
        handler.removeMessages(100);
        handler.sendEmptyMessageDelayed(100,1000);
    }

    /**
     * The pending message is removed first, so a start() issued less than a second earlier never
     * plays.
     */
    public void stop() {
        handler.removeMessages(100);
        setVisibility(INVISIBLE);
        firstView.setVisibility(INVISIBLE);
        secondView.setVisibility(INVISIBLE);
        if(animatorSet != null) {
            animatorSet.cancel();
            animatorSet.end();
        }
    }

    /**
     * Leaving the window stops the pulse and drops a pending start, as stop() does; the owner
     * starts it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
    
    /**
     * The set is built lazily on the first play and then reused, so later changes to toScale,
     * toAlpha or duration do not reach it.
     */
    private void playAnimation() {
        if (animatorSet == null) {
            buildAnimation();
        }
        cancelled = false;
        animatorSet.start();
    }

    /**
     * Both chains are given the same toScale and toAlpha. Only the second chain also receives half
     * the duration. Each chain's Runnable resets its own view and then makes it visible.
     */
    private void buildAnimation(){
        ObjectAnimator firstAnimator = ViewPropertyObjectAnimator.animate(firstView)
                .c(toScale)
                .e(toAlpha)
                .a(new Runnable() {
                    @Override
                    public void run() {
                        resetView(firstView);
                        firstView.setVisibility(VISIBLE);
                    }
                })
                .a();

        ObjectAnimator secondAnimator = ViewPropertyObjectAnimator.animate(secondView)
                .c(toScale)
                .e(toAlpha)
                .a(duration / 2)
                .a(new Runnable() {
                    @Override
                    public void run() {
                        resetView(secondView);
                        secondView.setVisibility(VISIBLE);
                    }
                })
                .a();

        if (animatorSet != null){//重置一下，先取消，再结束
            animatorSet.cancel();
            animatorSet.end();
        }
        animatorSet = new AnimatorSet();//生成新的

        animatorSet.setInterpolator(new LinearInterpolator());//线性的
        animatorSet.playTogether(firstAnimator, secondAnimator);
        // AnimatorSet.setDuration applies this value to every child animation, overriding any
        // duration the chains set themselves.
        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Starting the set again from its end callback is the only thing that makes the
                // pulse repeat; no repeat count is set. The end of a cancel does not repeat it.
                if (!cancelled) {
                    animation.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                // A cancel hides both children; the container's own visibility is left to stop().
                firstView.setVisibility(INVISIBLE);
                secondView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }
}
