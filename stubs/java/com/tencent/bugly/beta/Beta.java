/*
 * Stand-in for Bugly's upgrade service, Beta (Bugly is not served and its upgrade server can't be
 * had). It answers upgrade checks and downloads from a local update source that the system
 * property bugly.upgrade.source names: a folder, or a file: or http: URL of one, holding the APK
 * and update.properties with versionCode, versionName, newFeature and apk (the APK's file name in
 * that folder). A check finds an update when versionCode is above the installed version code; it
 * fails when the property is unset or the source can't be read. With autoDownloadOnWifi set, an
 * update found while the phone is on Wi-Fi is downloaded at once. The APK is saved in
 * storageDir/<package>/.beta/apk/ (see DownloadTask). Check callbacks run on the calling thread.
 */
package com.tencent.bugly.beta;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class Beta {

    public static final String SOURCE_PROPERTY = "bugly.upgrade.source";

    private static final String TAG = "Beta";

    public static boolean autoInit;
    public static boolean enableNotification;
    public static boolean autoDownloadOnWifi;
    /** This stand-in checks only when checkUpgrade is called. */
    public static boolean autoCheckUpgrade;
    public static File storageDir;
    public static UpgradeListener upgradeListener;
    public static UpgradeStateListener upgradeStateListener;

    /** The download of the update the last check found; kept while the checks find the same APK. */
    private static volatile DownloadTask strategyTask;

    public static DownloadTask getStrategyTask() {
        return strategyTask;
    }

    public static synchronized void checkUpgrade(boolean isManual, boolean isSilence) {
        if (upgradeStateListener != null) {
            upgradeStateListener.onUpgrading(isManual);
        }
        UpgradeInfo info;
        try {
            info = readSource();
        } catch (IOException | PackageManager.NameNotFoundException | RuntimeException e) {
            Log.w(TAG, "upgrade check failed: " + e);
            if (upgradeStateListener != null) {
                upgradeStateListener.onUpgradeFailed(isManual);
            }
            return;
        }
        if (info == null) {
            if (upgradeStateListener != null) {
                upgradeStateListener.onUpgradeNoVersion(isManual);
            }
            return;
        }
        if (upgradeListener != null) {
            upgradeListener.onUpgrade(0, info, isManual, isSilence);
        }
        if (upgradeStateListener != null) {
            upgradeStateListener.onUpgradeSuccess(isManual);
        }
        if (autoDownloadOnWifi && isOnWifi()) {
            startDownload();
        }
    }

    private static boolean isOnWifi() {
        NetworkInfo network = ((ConnectivityManager) Bugly.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Starts or resumes the download of the update found; null when no check found one. */
    public static DownloadTask startDownload() {
        DownloadTask task = strategyTask;
        if (task != null) {
            task.download();
        }
        return task;
    }

    /** Stops the download; startDownload goes on from what was saved. */
    public static void cancelDownload() {
        DownloadTask task = strategyTask;
        if (task != null) {
            task.stop();
        }
    }

    /** Listeners sit on the task itself here; Beta holds none of its own to drop. */
    public static void unregisterDownloadListener() {
    }

    /** The update the source offers, or null when it is not newer than the installed version. */
    private static UpgradeInfo readSource() throws IOException, PackageManager.NameNotFoundException {
        String source = System.getProperty(SOURCE_PROPERTY, "");
        if (source.isEmpty()) {
            throw new IOException("no update source: " + SOURCE_PROPERTY + " is not set");
        }
        if (!source.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
            source = new File(source).getAbsoluteFile().toURI().toString();
        }
        URL base = new URL(source.endsWith("/") ? source : source + "/");
        Properties properties = new Properties();
        try (InputStream in = new URL(base, "update.properties").openStream()) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        Context context = Bugly.applicationContext;
        long versionCode = Long.parseLong(properties.getProperty("versionCode", "0").trim());
        if (versionCode <= context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode) {
            return null;
        }
        String apkName = properties.getProperty("apk", "").trim();
        if (apkName.isEmpty()) {
            throw new IOException("update.properties names no apk");
        }
        File apkDir = new File(storageDir != null ? storageDir : context.getCacheDir(),
                context.getPackageName() + "/.beta/apk");
        DownloadTask task = new DownloadTask(new URL(base, apkName), new File(apkDir, new File(apkName).getName()));
        DownloadTask current = strategyTask;
        if (current == null || !current.getSaveFile().equals(task.getSaveFile())
                || !current.getMD5().equals(task.getMD5())) {
            strategyTask = task;
        }
        UpgradeInfo info = new UpgradeInfo();
        info.versionName = properties.getProperty("versionName", "");
        info.newFeature = properties.getProperty("newFeature", "");
        info.apkMd5 = task.getMD5();
        info.fileSize = task.getTotalLength();
        return info;
    }
}
