/*
 * Tells callers, through one shared instance, whether more than 800 ms have passed since the
 * previous call, so rapid repeated clicks can be dropped.
 */
package com.evrebex.maxhub.mobile.common.util;

/**
 * 点击事件防抖
 *
 */
public class DebounceTimer {
    private static final DebounceTimer instance = new DebounceTimer();
    private long lastTime = 0;

    public static DebounceTimer getInstance() {
        return instance;
    }

    private DebounceTimer() {
    }

    /**
     * 在短间隔内触发的点击事件,只有第一次返回true,后面的返回false
     */
    public boolean isIntervalElapsed() {
        // lastTime is updated even when a call is rejected, so taps every 500 ms keep failing.
        // Calls at 0, 500, 1000 and 2000 ms return true, false, false and true.
        boolean result = System.currentTimeMillis() - lastTime > 800;
        lastTime = System.currentTimeMillis();
        return result;
    }
}
