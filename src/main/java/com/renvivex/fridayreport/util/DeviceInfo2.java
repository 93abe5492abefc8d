/*
 * Static helpers that each read one device or environment property from Android system services,
 * Build fields or the JVM, and return it as a string, map, number or array. They share no state
 * and need no call order; those that need a Context take one on each call. A missing WifiManager
 * or TelephonyManager yields null, and a missing ConnectivityManager yields an array of two nulls.
 */
package com.renvivex.fridayreport.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 设备信息工具类
 *
 */
public class DeviceInfo2 {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * 系统版本号（ROM 的显示版本）
     */
    public static String getChannel() {
        return Build.DISPLAY;
    }

    public static Map<String, String> getBuildInfo() {
        // A new HashMap on each call, so callers may change it freely; device_manutime is
        // Build.TIME, the build's time in milliseconds since the epoch, written as a decimal
        // string.
        Map<String, String> info = new HashMap<>();
        info.put("device_model", Build.MODEL);
        info.put("os", "Android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("device_board", Build.BOARD);
        info.put("device_brand", Build.BRAND);
        info.put("device_manutime", String.valueOf(Build.TIME));
        info.put("device_manuid", Build.ID);
        info.put("device_name", Build.DEVICE);
        return info;
    }

    /**
     * 时区与 UTC 的小时差，如东八区为 8
     */
    public static int getTimeZone(Context context) {
        // getRawOffset is in milliseconds and leaves out daylight saving; integer division
        // truncates toward zero, so +5:30 (19800000 ms) gives 5 and -3:30 gives -3.
        return TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
    }

    public static String getCpu() {
        return System.getProperty("os.arch");
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height in pixels joined by an asterisk, e.g. 1080*1920 for a display 1080 wide
        // and 1920 tall.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * @return [0] 国家, [1] 语言
     */
    public static String[] getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Country first, then language, e.g. [CN, zh] for Chinese as used in China.
        return new String[]{locale.getCountry(), locale.getLanguage()};
    }

    public static String getCarrier(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null ? null : telephony.getNetworkOperatorName();
    }

    /**
     * @return [0] 网络类型, [1] 子类型；无网络时为 null
     */
    public static String[] getNetworkType(Context context) {
        // Always two entries; with no ConnectivityManager or no active network both stay null, so
        // callers must check the entries, not the array.
        String[] type = new String[2];
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null) {
            type[0] = info.getTypeName();
            type[1] = info.getSubtypeName();
        }
        return type;
    }
}
