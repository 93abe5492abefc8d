/*
 * Runs the phone side of screen mirroring. It asks the server to start mirroring, then reacts to
 * the server's callbacks by moving the ScreenShare status among PREPARE_MIRROR, MIRRORING and
 * CONNECTED_UN_MIRRORING. It also starts or restarts the capture service and passes each outcome
 * to every registered listener. When the server supplies a port, the mirror data channel is opened
 * in a background task first; the port-less success starts capture at once. Stopping goes through
 * stopProjectionService, which sends a stop request only when the phone, not the server, ends
 * mirroring.
 */
package com.evrebex.maxhub.screensharesdk;

import android.media.projection.MediaProjection;
import android.text.TextUtils;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.MirrorDataSender;
import com.evrebex.maxhub.mobile.protocol.base.MirrorService2;
import com.evrebex.maxhub.screensharesdk.common.task.SimpleRxTask;
import com.evrebex.maxhub.screensharesdk.common.utils.ListenerHandler;
import com.evrebex.maxhub.screensharesdk.common.utils.SystemUtil;
import com.evrebex.maxhub.screensharesdk.mirror.MirrorHelper;
import com.evrebex.maxhub.screensharesdk.mirror.MirrorService;
import com.evrebex.maxhub.screensharesdk.notification.NotificationHelper;

import java.util.List;

public class MirrorManager implements MirrorService2.MirrorCallback {
    private static final String TAG = "MirrorHelper";
    /**
     * Mirror service from ClientManager; the constructor registers this manager for its callbacks.
     */
    private MirrorService2.MirrorListener mService;
    private ListenerHandler<Listener> mListenerHandler;
    /**
     * At most one data-channel connect task is kept; a new connectProjectionServer call cancels
     * the previous one.
     */
    private SimpleRxTask mConnectMirrorRxTask;

    MirrorManager() {
        mService = ClientManager.getInstance().getMirrorService();
        mService.setMirrorListener(this);
        mListenerHandler = new ListenerHandler<>();
    }

    public void addListener(Listener listener) {
        mListenerHandler.addListener(listener);
    }

    public void removeListener(Listener listener) {
        mListenerHandler.removeListener(listener);
    }

    public void removeAllListener() {
        mListenerHandler.removeAllListeners();
        // The service may outlive this manager, so it stops calling back here.
        mService.setMirrorListener(null);
    }

    public void startMirror(MediaProjection mediaProjection) {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.PREPARE_MIRROR);

        MirrorHelper.getInstance().setMediaProjection(mediaProjection);
        mService.startMirror();
    }

    /**
     * Asks the server again without changing status or the stored projection, so it relies on a
     * projection set earlier by the other overload.
     */
    public void startMirror() {
        mService.startMirror();
    }

    public void stopMirror() {
        // A session that is already IDLE stays IDLE; any other status drops back to
        // CONNECTED_UN_MIRRORING.
        if (ScreenShare.getInstance().getStatus() != ScreenShareStatus.IDLE) {
            ScreenShare.getInstance().setStatus(ScreenShareStatus.CONNECTED_UN_MIRRORING);
        }

        // Passing false means the phone is stopping, so the server is told to stop if MirrorHelper
        // still reports mirroring.
        stopProjectionService(false);
        for (Listener listener: getListener()) {
            listener.onExit();
        }
    }

    public void destroyMirror() {
        stopMirror();
        // Beyond stopMirror, this also releases the projection through
        // MirrorHelper.destroyProject.
        MirrorHelper.getInstance().destroyProject();
    }

    private void connectProjectionServer(final int port) {
        cancelConnectMirrorTask();


        mConnectMirrorRxTask = new SimpleRxTask<Void, Void>(){

            @Override
            protected Void doInBackground() {
                return connectToServer();
            }

            protected Void connectToServer() {

                // Uses the command channel's host as the data-channel IP. With no host, the task
                // ends without connecting and without any failure callback.
                String ip = ClientManager.getInstance().getCommandService().getHost();
                if (TextUtils.isEmpty(ip)) {
                    return null;
                }

                ClientManager.getInstance().getMirrorDataSender().connectTransfer(ip, port, new MirrorDataSender.TransferListener() {
                    @Override
                    public void onConnected() {
                        // Size is sent and the capture service started only after the data channel
                        // connects; a failed connection fails the mirror.
                        mService.setResolution(SystemUtil.getRecentScreenWidth(), SystemUtil.getRecentScreenHeight());
                        MirrorService.start(ScreenShare.getInstance().getContext());

                    }

                    @Override
                    public void onFailed() {
                        // A failed data channel is reported the same way as a server-side mirror
                        // failure, setting CONNECTED_UN_MIRRORING and notifying onError.
                        onMirrorFail();
                    }
                });
                return null;
            }
        };

        mConnectMirrorRxTask.execute();
    }

    private void cancelConnectMirrorTask() {
        if (mConnectMirrorRxTask != null && !mConnectMirrorRxTask.isCancelled()) {
            mConnectMirrorRxTask.cancel();
            mConnectMirrorRxTask = null;
        }
    }

    private void stopProjectionService(boolean isNotifyServer) {
        // isNotifyServer true means the server ended mirroring itself, so no stop request is sent
        // back. The notification is hidden and the projection stopped in either case.
        if (!isNotifyServer) {
            if (MirrorHelper.getInstance().isMirroring()) {
                mService.stopMirror();
            }
        }
        // 隐藏投屏通知栏控制
        NotificationHelper.getInstance().showMirroringNotification(false);
        MirrorHelper.getInstance().stopProjection();
    }

    @Override
    public void onMirrorSuccess(int port) {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.MIRRORING);
        // Listeners hear of success right after the data-channel connect is scheduled, before it
        // finishes. A later channel failure arrives as onError.
        connectProjectionServer(port);
        onSuccessNotify();
    }

    private void onSuccessNotify() {
        for (Listener listener: getListener()) {
            listener.onSuccess();
        }
    }

    @Override
    public void onMirrorSuccess() {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.MIRRORING);
        MirrorService.startWithResolution(ScreenShare.getInstance().getContext(), -1, -1);
        onSuccessNotify();
    }

    @Override
    public void onMirrorFail() {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.CONNECTED_UN_MIRRORING);
        for (Listener listener: getListener()) {
            listener.onError();
        }
    }

    @Override
    public void onOutOfRange() {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.CONNECTED_UN_MIRRORING);
        for (Listener listener: getListener()) {
            listener.onOutOfRange();
        }
    }

    @Override
    public void onResolutionChange(final int width, final int height) {
        // A resolution change from the server restarts capture with the new size; status and
        // listeners are left unchanged.
        MirrorService.startWithResolution(ScreenShare.getInstance().getContext(), width, height);
    }

    @Override
    public void onMirrorExitByServer() {
        // Uses the same status rule as stopMirror but passes true, so no stop request goes back to
        // the server that ended mirroring.
        if (ScreenShare.getInstance().getStatus() != ScreenShareStatus.IDLE) {
            ScreenShare.getInstance().setStatus(ScreenShareStatus.CONNECTED_UN_MIRRORING);
        }

        stopProjectionService(true);
        for (Listener listener: getListener()) {
            listener.onExit();
        }
    }

    @Override
    public void onNotifyTcpInfo(int rtt) {
        for (Listener listener: getListener()) {
            listener.onNotifyTcpInfo(rtt);
        }
    }

    public void onBufferCountFeedback(int bufferCount) {
        MirrorHelper.getInstance().onBufferCountFeedback(bufferCount);
    }

    private List<Listener> getListener() {
        return mListenerHandler.getListeners();
    }

    /**
     * Every registered listener receives these. onExit fires both for stops started on the phone
     * and for exits started by the server.
     */
    public interface Listener {
        void onSuccess();

        void onExit();

        void onError();

        void onOutOfRange();

        void onNotifyTcpInfo(int rtt);
    }
}
