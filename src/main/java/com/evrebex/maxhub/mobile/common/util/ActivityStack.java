/*
 * Keeps a process-wide stack of open activities with the most recent on top. Code without a screen
 * reference, such as the upgrade dialog, uses it to find the front activity or to close every
 * activity at once.
 */
package com.evrebex.maxhub.mobile.common.util;

import android.app.Activity;

import com.bellevan.library.clog.Logger;

import java.util.Stack;

/**
 * Activity 堆栈管理类，用于对Activity进行统一管理
 *
 */
public class ActivityStack {

    private static final String TAG = "";
    private Stack<Activity> activities = new Stack<>();

    private ActivityStack() {
    }

    /**
     * The holder class defers creating the singleton until getInstance is first called, and the
     * JVM initializes it only once.
     */
    private static class InstanceHolder {
        private static ActivityStack instance = new ActivityStack();
    }

    /**
     * 获取单例对象
     */
    public static ActivityStack getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void push(Activity activity) {
        if (activities == null) {
            activities = new Stack<>();
        }

        // Duplicates are not checked, so pushing the same activity twice leaves two entries.
        activities.add(activity);
    }

    /**
     * 堆栈顶部(最后打开)的Activity, 堆栈为空时返回null
     */
    public Activity current() {
        return activities.isEmpty() ? null : activities.peek();
    }

    /**
     * 从Activity堆栈中删除指定Activity
     */
    public void remove(Activity activity) {
        if (activities == null || activities.isEmpty()) {
            return;
        }

        if (activities != null && !activities.isEmpty() && activity != null) {
            // Removes the first matching entry counted from the bottom, wherever it sits, not just
            // the top.
            activities.remove(activity);
            Logger.debug(TAG, "removeActivityFromTask  " + activity);
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        if (activities == null || activities.isEmpty()) {
            return;
        }

        // Pops from the top, so the most recently opened activity finishes first; null entries are
        // skipped.
        while (!activities.empty()) {
            Activity activity = activities.pop();
            if (null != activity) {
                activity.finish();
                Logger.debug(TAG, "finishAllActivity  " + activity);
            }
        }

        activities.clear();
    }

}
