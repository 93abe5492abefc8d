/*
 * Static helpers over Android system services: the device model name, the app version name, screen
 * size and density, running-service checks, APK install intents, reflective field lookup and
 * location readiness. Several of them take their Context from
 * ScreenShare.getInstance().getContext(), so that context must be available before they are
 * called. The others take a Context argument. getAppVersionName builds on the private
 * getFullAppVersionName. The only state kept is the cached device name.
 */
package com.evrebex.maxhub.screensharesdk.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.screensharesdk.ScreenShare;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.NoSuchElementException;

public class SystemUtil {
    private static final String TAG = "SystemUtil";
    private static String deviceName = null;

    private SystemUtil() {

    }

    /**
     * Reads Build.MODEL once and caches it in the static field for the rest of the process. An
     * unsynchronized race at most reads the same value twice.
     */
    public static String getDeviceName() {
        if (deviceName == null) {
            Build buildInfo = new Build();
            deviceName = buildInfo.MODEL;
        }
        return deviceName;
    }

    /**
     * 获取版本名的版本，去除括号
     */
    public static String getAppVersionName(Context context) {
        // Cuts the full version name at the first "(", so "2.1.0(512)" becomes "2.1.0". Index 0 (a
        // leading parenthesis) and -1 (none found) both return the name unchanged.
        String versionName = getFullAppVersionName(context);
        int index = versionName.indexOf("(");
        if (index > 0 && index < versionName.length()){
            return versionName.substring(0, index);
        }
        return versionName;
    }

    /**
     * getSize gives the display area available to the app, which can be smaller than getRealWidth
     * when system bars are excluded.
     */
    public static int getRecentScreenWidth() {
        Point outPoint = new Point();
        WindowManager windowManager = (WindowManager) ScreenShare.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(outPoint);
        return outPoint.x;
    }

    public static int getRecentScreenHeight() {
        Point outPoint = new Point();
        WindowManager windowManager = (WindowManager) ScreenShare.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(outPoint);
        return outPoint.y;
    }

    /**
     * 获取全名版本名
     * @param context Applicaation上下
     * @return 返回包含版本名和括号中的版本号日期，若获取失败，返回空字符串
     */
    private static String getFullAppVersionName(Context context) {
        // Starts as the empty string, so both a lookup exception and a null or empty versionName
        // give "" and never null, which getAppVersionName relies on.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Logger.error(TAG, "VersionInfo Exception" + e);
        }
        return versionName;
    }

    /**
     * Check if the given service is run.
     */
    public static boolean isServiceWork(Context context, String className) {
        // Scans every running service the ActivityManager reports and compares each component's
        // class name exactly with className, stopping at the first match.
        boolean isWork = false;

        android.app.ActivityManager myAM = (android.app.ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(Integer.MAX_VALUE);
        if (myList.isEmpty()) {
            return false;
        }

        for (int i = 0; i < myList.size(); i++) {

            String mName = myList.get(i).service.getClassName().toString();

            if (mName.equals(className)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    /**
     * Calls Display.getRealMetrics through reflection to get the full physical height including
     * system bars. Any reflection failure is printed and yields 0.
     */
    public static int getRealHeight() {
        WindowManager windowManager = (WindowManager) ScreenShare.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        int realHeight = 0;

        try {
            Class displayClass = Class.forName("android.view.Display");
            Method mGetRealMetrics = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            mGetRealMetrics.invoke(display, realDisplayMetrics);
            realHeight = realDisplayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return realHeight;
    }

    /**
     * Same reflective getRealMetrics path as getRealHeight, returning widthPixels, or 0 if the
     * call fails.
     */
    public static int getRealWidth() {
        WindowManager windowManager = (WindowManager) ScreenShare.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        int realWidth = 0;
        try {
            Class displayClass = Class.forName("android.view.Display");
            Method mGetRealMetrics = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            mGetRealMetrics.invoke(display, realDisplayMetrics);
            realWidth = realDisplayMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return realWidth;
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the installer.
     */
    public static void installPackage(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, "com.evrebex.maxhub.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }


    /**
     * Matches by the suffix of Field.toString, so "bar" matches a field whose description ends in
     * ".bar". Only fields declared directly on cls are searched, the first match wins, and no
     * match throws NoSuchElementException.
     */
    public static Field getField(Class<?> cls, String fieldName) {
        for (Field f : cls.getDeclaredFields()) {
            if (f.toString().endsWith("." + fieldName)) {
                return f;
            }
        }

        throw new NoSuchElementException();
    }

    /**
     * True only when the GPS provider is switched on and coarse location permission is granted.
     * Either one missing gives false.
     */
    public static boolean isOpenLocationPermission(Context context){
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean locationGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return gpsEnabled && locationGranted;
    }

    /**
     * Density of the ScreenShare context's resources, for example 160 for mdpi or 480 for xxhdpi.
     */
    public static int getDeviceDpi(){
        DisplayMetrics dm = ScreenShare.getInstance().getContext().getResources().getDisplayMetrics();
        return dm.densityDpi;
    }
}
