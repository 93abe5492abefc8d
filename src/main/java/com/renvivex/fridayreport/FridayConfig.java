/*
 * Process-wide static settings for the reporting library. Flags and identifiers set by the app are
 * plain fields. androidId, macAddress and uuid are computed on first read from the context held by
 * AppContextProvider and then cached, so they should not be read before FridayAnalyzeAgent.init
 * stores that context. getExtras and getCustomData return the live maps, so changes made by
 * callers show through.
 */
package com.renvivex.fridayreport;

import com.renvivex.fridayreport.core.AppContextProvider;
import com.renvivex.fridayreport.util.AppInfo;
import com.renvivex.fridayreport.util.DeviceInfo2;

import java.util.HashMap;
import java.util.Map;

public class FridayConfig {
    /**
     * 是否开启崩溃捕获，默认关闭
     */
    private static boolean crashEnabled;
    /**
     * 是否开启事件埋点，默认关闭
     */
    private static boolean eventEnabled;
    /**
     * 超时时长（毫秒），默认为30秒
     */
    private static long sessionTimeout = 30000L;
    private static String uuid;
    private static HashMap<String, String> extras = new HashMap<>();
    private static String channel = null;
    private static String userId = null;
    private static String androidId = null;
    private static String macAddress = null;
    private static String deviceName = null;
    private static Map<String, Object> customData = new HashMap<>();

    private static long reportInterval = 0L;

    public static void setCrashEnabled(boolean crashEnabled) {
        FridayConfig.crashEnabled = crashEnabled;
    }

    public static boolean isCrashEnabled() {
        return crashEnabled;
    }

    public static void setEventEnabled(boolean eventEnabled) {
        FridayConfig.eventEnabled = eventEnabled;
    }

    public static boolean isEventEnabled() {
        return eventEnabled;
    }

    public static long getSessionTimeout() {
        return sessionTimeout;
    }

    public static Map<String, String> getExtras() {
        return extras;
    }

    public static void setChannel(String channel) {
        FridayConfig.channel = channel;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setUserId(String userId) {
        FridayConfig.userId = userId;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getAndroidId() {
        // A null result from DeviceInfo2 leaves the cache empty, so the lookup repeats on the next
        // call.
        if (androidId == null) {
            androidId = DeviceInfo2.getAndroidId(AppContextProvider.getContext());
        }
        return androidId;
    }

    /**
     * A value set here takes precedence over the device lookup, because the getter looks up only
     * while the field is null.
     */
    public static void setMacAddress(String macAddress) {
        FridayConfig.macAddress = macAddress;
    }

    public static String getMacAddress() {
        if (macAddress == null) {
            macAddress = DeviceInfo2.getMacAddress(AppContextProvider.getContext());
        }

        return macAddress;
    }

    public static String getUuid() {
        // Cached after the first non-null result; AppInfo decides how the value is produced.
        if (uuid == null) {
            uuid = AppInfo.getUuid(AppContextProvider.getContext());
        }
        return uuid;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    /**
     * A repeated key replaces the earlier value. The map is a plain HashMap, so puts from several
     * threads need outside locking.
     */
    public static void putCustomData(String key, Object value) {
        customData.put(key, value);
    }

    public static Map<String, Object> getCustomData() {
        return customData;
    }

    public static long getReportInterval() {
        return reportInterval;
    }
}
