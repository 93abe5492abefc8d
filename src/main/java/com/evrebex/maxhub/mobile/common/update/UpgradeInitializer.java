/*
 * Configures the Bugly Beta upgrade SDK once per process and routes its events into UpdateHandler.
 * Automatic checks are off, and Wi-Fi downloads go under the public Downloads directory. When a
 * non-manual check finds an upgrade, a missing or mismatched local APK starts a fresh download,
 * while a matching one brings up the install dialog at once. When a download completes,
 * UpdateHandler's notifyListeners flag decides whether the user is prompted here or the listeners
 * handle it.
 */
package com.evrebex.maxhub.mobile.common.update;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.util.ActivityStack;
import com.evrebex.maxhub.mobile.ui.about.MessageDialog;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

/**
 * 自动升级模块的早期初始化类
 */

public class UpgradeInitializer {

    /**
     * Guards init so the SDK settings and Bugly.init run only on the first call.
     */
    private boolean initialized = false;
    private final static UpgradeInitializer instance = new UpgradeInitializer();
    /**
     * Logs go under the application class name, not under this class.
     */
    private static final String TAG = MaxhubApplication.class.getSimpleName();

    private UpgradeInitializer() {
    }

    public static UpgradeInitializer getInstance() {
        return instance;
    }

    public void init(final Context context) {
        if (initialized) {
            return;
        }
        // All Beta fields and both listeners are assigned before Bugly.init at the end, so the SDK
        // starts with them in place.
        Beta.autoInit = true;
        // Downloaded APKs land below this folder, and UpdateHandler appends its relative apkDir to
        // it.
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Beta.enableNotification = false;
        Beta.autoDownloadOnWifi = true;
        Beta.autoCheckUpgrade = false;
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int ret, UpgradeInfo upgradeInfo, boolean isManual, boolean isSilence) {
                // Every check that returns info is reported to UpdateHandler. Only non-manual
                // checks go on to download or prompt.
                if (upgradeInfo != null) {
                    UpdateHandler.getInstance().onUpgradeChecked(true, upgradeInfo);
                    // 在需要弹窗提示的情况下,检查版本有效性,如无效,则触发下载,有效才显示弹窗
                    if (!isManual && !UpdateHandler.getInstance().isApkValid(upgradeInfo.apkMd5)) {
                        // Old files are removed first, so a later folder-based check does not hash
                        // an earlier download.
                        UpdateHandler.getInstance().deleteDownloadedFiles();
                        UpdateHandler.getInstance().startDownload(false);
                    } else if (!isManual) {
                        showUpdateDialog(upgradeInfo, ActivityStack.getInstance().current());
                        // The APK is already valid, so the listeners are detached as if a download
                        // had just finished.
                        UpdateHandler.getInstance().onDownloadComplete();
                    }
                }
            }
        };
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeSuccess(boolean isManual) {
                Logger.info(TAG, "UPGRADE_SUCCESS: " + Beta.getStrategyTask().getMD5() + ", " + isManual);
                UpdateHandler.getInstance().refreshStrategyTask();
            }

            @Override
            public void onUpgradeFailed(boolean isManual) {
                Logger.error(TAG, "UPGRADE_FAILED");
                UpdateHandler.getInstance().onUpgradeFailed();
            }

            @Override
            public void onUpgrading(boolean isManual) {
                Logger.info(TAG, "UPGRADE_CHECKING");
            }

            @Override
            public void onDownloadCompleted(boolean isManual) {
                Logger.info(TAG, "onDownloadCompleted: "+ isManual + ", "+ Beta.getStrategyTask().getSaveFile().getAbsolutePath());
                // 不通知监听器时,重定向保存文件并提示安装
                if (!UpdateHandler.getInstance().isNotifyListeners()) {
                    // The task's save file is set to this path and its status slot to 2. apkPath
                    // keeps the original path, so installApk can restore it.
                    UpdateHandler.getInstance().redirectSaveFile(Beta.getStrategyTask(), "/test",true);
                    showUpdateDialog(UpdateHandler.getInstance().getUpgradeInfo(), ActivityStack.getInstance().current());
                }
                // Runs in both cases, marking the handler COMPLETE and dropping its listeners.
                UpdateHandler.getInstance().onDownloadComplete();
            }

            @Override
            public void onUpgradeNoVersion(boolean isManual) {
                Logger.info(TAG, "UPGRADE_NO_VERSION");
                // A null info is accepted here because the no-upgrade branch of onUpgradeChecked
                // never reads it.
                UpdateHandler.getInstance().onUpgradeChecked(false, null);
            }
        };

        Bugly.init(context, context.getString(R.string.bugly_key), false);
        initialized = true;
    }

    /**
     * A dialog needs a window token, so it is built on the screen in front, not on the application context.
     */
    public static void showUpdateDialog(UpgradeInfo upgradeInfo, final Context context) {
        // Confirming calls installApk with the same screen, and installApk checks the APK digest
        // again before installing.
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(context)
                .setTitle(R.string.update_newfound)
                .setMessage(upgradeInfo.newFeature)
                .setConfirmButton(R.string.update_local, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateHandler.getInstance().installApk(context);
                    }
                })
                .build();
        dialog.show();
    }
}
