package com.evrebex.maxhub.mobile.common.task;

/**
 * Callback order is onStart, then onStop, then onFinish.
 */
public interface TaskListener {
    void onStart();

    void onStop();

    void onFinish();
}
