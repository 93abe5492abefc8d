package com.evrebex.maxhub.screensharesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the SDK reports to a connect callback, in order ("success NAME", "error ID", "sync SSID"), and bounded waits. */
public final class ConnectReports implements ServerConnectCallback {
    public final List<String> reports = new CopyOnWriteArrayList<>();

    @Override
    public void onSuccess(String name) {
        reports.add("success " + name);
    }

    @Override
    public void onError(String description, int id) {
        reports.add("error " + id);
    }

    @Override
    public void onSyncWifi(String ssid) {
        reports.add("sync " + ssid);
    }

    /** Waits up to timeoutMs, running the main looper, until the SDK has reported the text. */
    public void awaitReport(String report, long timeoutMs) throws Exception {
        waitFor(() -> reports.contains(report), timeoutMs);
        assertTrue(reports + " lacks " + report, reports.contains(report));
    }

    /** Waits up to timeoutMs, running the main looper, until the condition holds; returns whether it does. */
    public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.call();
    }
}
