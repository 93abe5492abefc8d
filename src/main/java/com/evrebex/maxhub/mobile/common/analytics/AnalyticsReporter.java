/*
 * Single enum instance that loads device details into the analytics agent's config and then
 * forwards sessions and events to the agent. initialize must run first: it fills the config from
 * the application context and only then starts the agent. The later calls pass the string form of
 * their argument straight through.
 */
package com.evrebex.maxhub.mobile.common.analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;

import com.renvivex.fridayreport.FridayAnalyzeAgent;
import com.renvivex.fridayreport.FridayConfig;
import com.renvivex.fridayreport.util.DeviceInfo2;
import com.renvivex.fridayreport.util.Logger;

import java.util.Locale;

public enum AnalyticsReporter {
    INSTANCE;

    public void initialize(Context context) {
        Context appContext = context.getApplicationContext();
        // Config values are set before the agent's init call, so they are already in place when it
        // starts.
        reportDeviceInfo(appContext);

        Logger.setDebugEnabled(true);
        FridayAnalyzeAgent.init(appContext);
    }

    void reportDeviceInfo(Context context) {
        FridayConfig.setMacAddress(DeviceInfo2.getMacAddress(context));
        FridayConfig.setChannel(DeviceInfo2.getChannel());
        // The device model serves as the user id, so all devices of the same model report the same
        // id.
        FridayConfig.setUserId(Build.MODEL);

        FridayConfig.putCustomData("os", Build.VERSION.RELEASE);
        FridayConfig.putCustomData("platform", Build.BOARD);
        FridayConfig.putCustomData("language", Locale.getDefault().getLanguage());
        FridayConfig.putCustomData("mem", formatMemory(context));
    }

    String formatMemory(Context context) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memInfo);
        // Reports available memory, not total memory, as a readable size string formatted for the
        // context's locale.
        return Formatter.formatFileSize(context, memInfo.availMem);
    }

    public void onEvent(Object eventId) {
        // String.valueOf accepts any object, and a null id is sent as the text "null".
        FridayAnalyzeAgent.onEvent(String.valueOf(eventId));
    }

    public void startSession(Context context) {
        FridayAnalyzeAgent.onResume(context);
    }

    public void stopSession(Context context) {
        FridayAnalyzeAgent.onPause(context);
    }

    public void logInfo(Object msg) {
        FridayAnalyzeAgent.onPageStart(String.valueOf(msg));
    }

    public void logError(Object msg) {
        FridayAnalyzeAgent.onPageEnd(String.valueOf(msg));
    }
}
