/*
 * Reads this app's manifest meta-data and version fields through the PackageManager, looking the
 * app up by its own package name. A failed lookup is logged and yields null, or 0 for the version
 * code.
 */
package com.renvivex.fridayreport.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息工具类；应用的 uuid（appkey）取自 AndroidManifest.xml 的 meta-data "FRIDAY_APPKEY"
 *
 */
public class AppInfo {

    public static String getUuid(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the application has no meta-data at all, or when the key is missing or
            // isn't a string.
            return info.metaData == null ? null : info.metaData.getString("FRIDAY_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("getUuid", e);
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags of 0 ask only for the basic fields, which is enough for the version code and
            // name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("getPackageInfo", e);
            return null;
        }
    }
}
