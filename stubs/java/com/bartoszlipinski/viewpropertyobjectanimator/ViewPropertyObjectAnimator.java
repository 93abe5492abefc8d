/*
 * Stand-in for ViewPropertyObjectAnimator (not served): builds one ObjectAnimator over a view's
 * properties from PropertyValuesHolders, under the shrunk member names the app calls: c scales,
 * e alpha, d moves along Y by an amount, a(long) start delay, b(long) duration, a(Runnable) an
 * action run as the animation starts, and a() builds the animator.
 */
package com.bartoszlipinski.viewpropertyobjectanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewPropertyObjectAnimator {

    private final View view;
    private final List<PropertyValuesHolder> values = new ArrayList<>();
    private long startDelay = -1;
    private long duration = -1;
    private Runnable startAction;

    private ViewPropertyObjectAnimator(View view) {
        this.view = view;
    }

    public static ViewPropertyObjectAnimator animate(View view) {
        return new ViewPropertyObjectAnimator(view);
    }

    /** Scales the view to this factor on both axes. */
    public ViewPropertyObjectAnimator c(float scale) {
        values.add(PropertyValuesHolder.ofFloat(View.SCALE_X, scale));
        values.add(PropertyValuesHolder.ofFloat(View.SCALE_Y, scale));
        return this;
    }

    /** Fades the view to this alpha. */
    public ViewPropertyObjectAnimator e(float alpha) {
        values.add(PropertyValuesHolder.ofFloat(View.ALPHA, alpha));
        return this;
    }

    /** Moves the view along Y by this amount from where it stands now. */
    public ViewPropertyObjectAnimator d(float deltaY) {
        values.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, view.getTranslationY() + deltaY));
        return this;
    }

    public ViewPropertyObjectAnimator a(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public ViewPropertyObjectAnimator b(long duration) {
        this.duration = duration;
        return this;
    }

    /** Runs the action each time the animation starts. */
    public ViewPropertyObjectAnimator a(Runnable action) {
        this.startAction = action;
        return this;
    }

    public ObjectAnimator a() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                values.toArray(new PropertyValuesHolder[0]));
        if (startDelay >= 0) {
            animator.setStartDelay(startDelay);
        }
        if (duration >= 0) {
            animator.setDuration(duration);
        }
        final Runnable action = startAction;
        if (action != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    action.run();
                }
            });
        }
        return animator;
    }
}
