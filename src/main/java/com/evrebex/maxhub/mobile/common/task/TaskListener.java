package com.evrebex.maxhub.mobile.common.task;

/**
 * Callback order is onStart, then onSuccess2, then onFinish.
 */
public interface TaskListener {
    void onStart();

    void onSuccess2();

    void onFinish();
}
