/*
 * Detects a burst of rapid taps using a shared instance and a tap counter.
 */
package com.evrebex.maxhub.mobile.common.util;

/**
 * 在规定点击间隔内,检测连续多次点击
 */

public class MultiClickDetector {

    public static MultiClickDetector instance = new MultiClickDetector();

    private int clickCount = 0;
    private long lastClickTime;


    public boolean isMultiClick() {
        long now = System.currentTimeMillis();
        // A gap of more than 5000 ms resets the count. The call after a reset returns false, the
        // next ten quick taps also return false, and the twelfth returns true, staying true until
        // a pause.
        long distance = Math.abs(now - lastClickTime);
        lastClickTime = now;
        if (distance > 5000) {
            clickCount = 0;
            return false;
        } else if (clickCount < 10) {
            clickCount++;
            return false;
        }
        return true;
    }
}
