/*
 * Coordinates in-app upgrades on top of the Bugly Beta SDK through one process-wide handler. A
 * check runs on a single background thread, and the SDK reports back through onUpgradeChecked and
 * the download hooks called from UpgradeInitializer. Results reach the UI through UpdateCallback
 * and the registered DownloadListeners. Before an install or a forced check, the SDK's download
 * task is pointed back at the first save path recorded for it. An APK is installed only after its
 * digest matches the expected md5 string. Reflection is used to rewrite the task's save file and a
 * status slot inside the SDK.
 */
package com.evrebex.maxhub.mobile.common.update;

import android.content.Context;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.util.FileMd5Util;
import com.evrebex.maxhub.screensharesdk.common.utils.SystemUtil;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.c;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateHandler {

    private DownloadTask downloadTask;

    private UpgradeInfo upgradeInfo;

    /**
     * Copy-on-write list, so callbacks can iterate it while another thread adds listeners or
     * clears the list.
     */
    private List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * One worker thread, so upgrade checks run one after another in the order they were requested.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private UpdateState state = UpdateState.NORMAL;

    /**
     * Save path first seen on a download task. redirectSaveFile captures it once, and
     * resetDownloadTask uses it to point the task back there.
     */
    private String apkPath;

    private static volatile UpdateHandler instance;

    private static String apkDir = "/" + MaxhubApplication.getAppContext().getPackageName() + "/.beta/apk/";

    /**
     * When false, startDownload does not replay a running or finished task to listeners, and
     * UpgradeInitializer redirects a completed download and offers it for install itself.
     */
    private boolean notifyListeners;

    private UpdateCallback callback;

    /**
     * Double-checked locking. The instance field is volatile, so another thread never sees a
     * partly built handler.
     */
    public static UpdateHandler getInstance() {
        if (instance == null) {
            synchronized (UpdateHandler.class) {
                if (instance == null) {
                    // apkDir stays relative: it is read as Beta.storageDir + apkDir, the folder Beta saves the APK in.
                    instance = new UpdateHandler();
                }
            }
        }
        return instance;
    }

    public void checkUpgrade(final boolean forceCheck, final boolean showDialog) {
        Logger.info("UpdateHandler", "check update: " + forceCheck + ", " + showDialog);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 这里主要是在重新检查更新的时候需要reset自定义下载任务的文件,使得检查更新的时候不要缓冲任务影响这次更新
                if (forceCheck) {
                    resetDownloadTask();
                }
                Beta.checkUpgrade(forceCheck, showDialog);
            }
        });
    }

    public void addDownloadListener(DownloadListener listener) {
        // Duplicates are ignored. A task that is already downloading or finished gets the listener
        // directly, because startDownload attaches listeners only to newly started tasks.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        // 2: 正在下载, 1: 已下载完成
        if (downloadTask != null && (downloadTask.getStatus() == 2 || downloadTask.getStatus() == 1)) {
            downloadTask.addListener(listener);
        }
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * When there is an upgrade and a callback is set, a local APK that passes isApkValid marks the
     * state COMPLETE and reports ready; otherwise the info is reported as available. With no
     * callback set, nothing is checked or reported.
     */
    public void onUpgradeChecked(boolean hasUpgrade, UpgradeInfo info) {
        upgradeInfo = info;
        if (hasUpgrade) {
            if (callback != null && isApkValid(info.apkMd5)) {
                state = UpdateState.COMPLETE;
                callback.onUpdateReady();
            } else if (callback != null) {
                callback.onUpdateAvailable(info);
            }
        } else {
            if (callback != null) {
                callback.onNoUpdate();
            }
        }
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    // 没有保存文件时,用明确的md5对本地apk进行校验
    public boolean isApkValid(String md5) {
        // The SDK's current strategy task is read fresh here instead of using the downloadTask
        // field.
        DownloadTask strategyTask = Beta.getStrategyTask();
        if (strategyTask.getSaveFile() == null) {
            return isLocalApkMatching(md5);
        }
        // 检查其下载的文件大小和md5是对的
        return strategyTask.getSaveFile() != null && strategyTask.getSaveFile().exists()
                && strategyTask.getSaveFile().length() == strategyTask.getTotalLength()
                && isFileMatching(strategyTask.getSaveFile(), md5);
    }

    /**
     * A null file or a null expected md5 counts as no match. The comparison ignores case because
     * computeMd5 returns uppercase hex.
     */
    private boolean isFileMatching(File file, String md5) {
        if (file == null || md5 == null) {
            return false;
        }
        String localMd5 = FileMd5Util.computeMd5(file);
        return localMd5 != null && localMd5.equalsIgnoreCase(md5);
    }

    public void deleteDownloadedFiles() {
        // Removes the entries directly inside Beta.storageDir + apkDir; the folder itself stays.
        File dir = new File(Beta.storageDir + apkDir);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 对下载的存储文件夹下的apk做md5校验
     */

    private boolean isLocalApkMatching(String md5) {
        // Only the first entry returned by listFiles is hashed. A missing folder or an empty one
        // counts as no match.
        File dir = new File(Beta.storageDir + apkDir);
        if (!(dir.exists() && dir.isDirectory()) || dir.listFiles().length == 0) {
            return false;
        }
        String localMd5 = FileMd5Util.computeMd5(dir.listFiles()[0]);
        if (localMd5 == null) {
            return false;
        }
        return localMd5.equalsIgnoreCase(md5);
    }

    /**
     * Passing reset as true marks the state DOWNLOADING; false leaves the state as it is, which is
     * how UpgradeInitializer starts automatic downloads.
     */
    public void startDownload(boolean reset) {
        Logger.info("UpdateHandler", "startDownload: " + reset);
        if (reset) {
            state = UpdateState.DOWNLOADING;
        }
        downloadTask = Beta.getStrategyTask();
        // A task that is already running or finished ends the call here, and no second download is
        // started.
        if (notifyExistingTask()) return;
        downloadTask = Beta.startDownload();
        if (downloadTask == null) {
            return;
        }
        // The SDK's registered download listener is removed first, then each handler listener is
        // attached to the new task.
        Beta.unregisterDownloadListener();
        for (DownloadListener listener : listeners) {
            downloadTask.addListener(listener);
        }
    }

    /**
     * 之前已经下载完成, 或者正在下载的任务的处理方式
     */
    private boolean notifyExistingTask() {
        //之前已经下载完成，或者正在下载的任务的处理方式
        if (downloadTask != null && downloadTask.getStatus() == 2) {
            // The method returns true for status 2 or 1 even when notifyListeners is false. The
            // flag only decides whether listeners hear onReceive or onCompleted.
            if (listeners != null && notifyListeners) {
                for (DownloadListener listener : listeners) {
                    listener.onReceive(downloadTask);
                }
            }
            return true;
        } else if (downloadTask != null && downloadTask.getStatus() == 1) {
            if (listeners != null && notifyListeners) {
                for (DownloadListener listener: listeners) {
                    listener.onCompleted(downloadTask);
                }
            }
            return true;
        }
        return false;
    }

    public void pauseDownload() {
        state = UpdateState.PAUSED;
        Beta.cancelDownload();
    }

    /**
     * @param context 安装apk文件
     */
    public void installApk(Context context) {
        // The task is pointed back at apkPath first. If no expected md5 is known, isFileMatching
        // fails and nothing is installed. When the task has no save file, the first file in the
        // download folder is checked instead.
        resetDownloadTask();
        String expectedMd5 = upgradeInfo != null ? upgradeInfo.apkMd5 : null;
        if (downloadTask.getSaveFile() != null) {
            if (isFileMatching(downloadTask.getSaveFile(), expectedMd5)) {
                SystemUtil.installPackage(context, downloadTask.getSaveFile());
            }
        } else {
            File dir = new File(Beta.storageDir + apkDir);
            if (dir.exists() && dir.isDirectory() && dir.listFiles().length > 0) {
                File apkFile = dir.listFiles()[0];
                if (isFileMatching(apkFile, expectedMd5)) {
                    SystemUtil.installPackage(context, apkFile);
                }
            }
        }
    }

    /**
     * 重置下载的任务到默认路径,与下载模块自定义文件路径对应
     * 检查更新的时候使用到
     */
    public void resetDownloadTask() {
        if (downloadTask != null) {
            redirectSaveFile(downloadTask, apkPath, false);
        }
    }

    public void onDownloadComplete() {
        Logger.info("UpdateHandler", "onDownloadComplete");
        state = UpdateState.COMPLETE;
        // Every listener is detached from the current task and the list is emptied, so listeners
        // must be added again for a later download.
        for (DownloadListener listener : listeners) {
            downloadTask.removeListener(listener);
        }
        listeners.clear();
    }

    public void onUpgradeFailed() {
        state = UpdateState.ERROR;
    }

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setNotifyListeners(boolean notifyListeners) {
        this.notifyListeners = notifyListeners;
    }

    public boolean isNotifyListeners() {
        return notifyListeners;
    }

    /**
     * The first save path ever seen is kept in apkPath, so a later redirect can be undone. When
     * setToCompleted is true, 2 is written into the SDK status slot; otherwise 0 is written.
     */
    public void redirectSaveFile(DownloadTask downloadTask, String targetPath, boolean setToCompleted) {
        if (downloadTask == null) {
            return;
        }
        if (apkPath == null && downloadTask != null && downloadTask.getSaveFile() != null) {
            apkPath = downloadTask.getSaveFile().getAbsolutePath();
        }
        if (setToCompleted) {
            setTaskStatus(2);
        } else {
            setTaskStatus(0);
        }
        // getField is tried on the task's class and then on each superclass. The first success
        // sets the File and returns; if every level fails, the task is left untouched.
        Class clazz = downloadTask.getClass();
        while (clazz != Object.class) {
            try {
                final Field f = SystemUtil.getField(clazz, "");
                f.setAccessible(true);
                File outputFile = new File(targetPath);
                f.set(downloadTask, outputFile);
                f.setAccessible(false);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                clazz = clazz.getSuperclass();
            }
        }
    }

    private void setTaskStatus(int status) {
        // Reads a field of c.a by reflection, then reads a field holding an Object array from that
        // value, and writes the status into slot 1 of the array. Any exception is printed, and the
        // slot stays as it was.
        Class clazz = c.a.getClass();
        try {
            final Field f1 = SystemUtil.getField(clazz, "");
            f1.setAccessible(true);
            com.tencent.bugly.beta.download.a_2 dm = (com.tencent.bugly.beta.download.a_2) f1.get(c.a);
            f1.setAccessible(false);
            Field f2 = SystemUtil.getField(dm.getClass(), "");
            f2.setAccessible(true);
            Object[] tasks = (Object[]) f2.get(dm);
            tasks[1] = status;
            f2.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshStrategyTask() {
        // Unlike notifyExistingTask, this replays completion to every listener whether or not
        // notifyListeners is set.
        downloadTask = Beta.getStrategyTask();
        if (downloadTask != null && downloadTask.getStatus() == 1) {
            if (listeners != null) {
                for (DownloadListener listener : listeners) {
                    listener.onCompleted(downloadTask);
                }
            }
        }
    }

    /**
     * Receives the outcome of onUpgradeChecked. At most one of the three methods is called per
     * check, and only when a callback is set.
     */
    public interface UpdateCallback {

        void onUpdateReady();

        void onUpdateAvailable(UpgradeInfo info);

        void onNoUpdate();
    }

    public enum UpdateState {

        /**
         * 未开始任何操作.<br>
         */
        NORMAL,

        /**
         * 正在下载, 可以中断
         */
        DOWNLOADING,

        /**
         * 下载错误
         */
        ERROR,

        /**
         * 下载完成
         */
        COMPLETE,

        /**
         * 暂停
         */
        PAUSED
    }
}
