/*
 * Drives screen mirroring through the shared ScreenShare mirror manager and reports its events to
 * a MirrorCallback. The caller first sets a MediaProjectionManager, then passes the screen-capture
 * permission result to handleProjectionResult, which turns it into a MediaProjection and starts
 * mirroring. The manager's listener events are forwarded one to one to the callback. Status
 * queries read the global ScreenShare status, and onFinish unregisters the listener.
 */
package com.evrebex.maxhub.mobile.business.mirror;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import com.evrebex.maxhub.mobile.business.mirror.MirrorContract.MirrorCallback;
import com.evrebex.maxhub.mobile.business.mirror.MirrorContract.MirrorView;
import com.evrebex.maxhub.mobile.common.task.BaseTask;
import com.evrebex.maxhub.screensharesdk.MirrorManager;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.ScreenShareStatus;
import com.evrebex.maxhub.screensharesdk.notification.NotificationHelper;

/**
 * 镜像
 *
 */
public class MirrorPresenter extends BaseTask implements MirrorView {

    private MediaProjectionManager projectionManager;

    private MirrorManager mirrorManager;
    private MirrorCallback callback;

    /**
     * Forwards each mirror manager event to the callback with the same meaning; TCP state notices
     * are received but ignored.
     */
    private MirrorManager.Listener listener = new MirrorManager.Listener() {
        @Override
        public void onSuccess() {
            callback.onMirrorStart();
        }

        @Override
        public void onExit() {
            callback.onMirrorExit();
        }

        @Override
        public void onError() {
            callback.onMirrorError();
        }

        @Override
        public void onOutOfRange() {
            callback.onOutOfRange();
        }

        @Override
        public void onNotifyTcpInfo(int state) {
        }
    };

    /**
     * Registers with the shared mirror manager at once, so callback events can arrive as soon as
     * the constructor returns; onFinish removes the listener again.
     */
    public MirrorPresenter(MirrorCallback callback) {
        this.callback = callback;
        mirrorManager = ScreenShare.getInstance().getMirrorManager();
        mirrorManager.addListener(listener);
    }


    @Override
    public void setProjectionManager(MediaProjectionManager mediaProjectionManager) {
        this.projectionManager = mediaProjectionManager;
    }

    @Override
    public void handleProjectionResult(Context context, int resultCode, Intent data) {
        // If setProjectionManager was not called first, the permission result is dropped:
        // mirroring never starts and no callback event follows.
        if (projectionManager != null) {
            MediaProjection mediaProjection  = projectionManager.getMediaProjection(resultCode, data);
            mirrorManager.startMirror(mediaProjection);
        }
    }

    @Override
    public void stopMirror() {
        mirrorManager.stopMirror();
        // Hides the mirroring notification after the manager has been told to stop, so the
        // notification goes away together with the session.
        NotificationHelper.getInstance().showMirroringNotification(false);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onFinish() {
        mirrorManager.removeListener(listener);
    }

    @Override
    public boolean isMirroring() {
        // Reads the process-wide ScreenShare status, so this reports mirroring started by any
        // caller, not only through this presenter; isPreparing checks PREPARE_MIRROR the same way.
        ScreenShareStatus status = ScreenShare.getInstance().getStatus();
        return status == ScreenShareStatus.MIRRORING;
    }

    @Override
    public boolean isPreparing() {
        ScreenShareStatus status = ScreenShare.getInstance().getStatus();
        return status == ScreenShareStatus.PREPARE_MIRROR;
    }
}
