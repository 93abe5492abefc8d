/*
 * Backs the control screen while connected to a receiver. On construction it registers a
 * connection listener with the ScreenShare singleton and a mirror listener with its MirrorManager,
 * and keeps the ConnectMonitor and ConnectManager. Connection loss, a user disconnect and missing
 * connection info all go through notifyConnectionChanged, which closes every stacked activity and
 * then reports the end to the view. Feature queries are answered by the ConnectMonitor and session
 * details by SessionManager. onStart pushes the current connection and notification state, and
 * onFinish detaches the mirror listener.
 */
package com.evrebex.maxhub.mobile.business.control;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.task.BaseTask;
import com.evrebex.maxhub.mobile.common.util.ActivityStack;
import com.evrebex.maxhub.screensharesdk.ConnectListener;
import com.evrebex.maxhub.screensharesdk.ConnectManager;
import com.evrebex.maxhub.screensharesdk.ConnectMonitor;
import com.evrebex.maxhub.screensharesdk.MirrorManager;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.common.utils.NetworkUtil;
import com.evrebex.maxhub.screensharesdk.connection.CompatibilityInfo;
import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;
import com.evrebex.maxhub.screensharesdk.connection.SessionManager;
import com.evrebex.maxhub.screensharesdk.mirror.MirrorHelper;
import com.evrebex.maxhub.screensharesdk.notification.NotificationHelper;
import com.evrebex.maxhub.screensharesdk.remotecontrol.RemoteControlManager;

/**
 * Description: 控制页 Presenter
 */

public class ControlPresenterImpl extends BaseTask implements ControlContract.ControlPresenter {
    private RemoteControlManager remoteControlManager;
    private ControlContract.ControlView view;
    private final ConnectManager connectManager;
    private ConnectMonitor connectMonitor;
    private MirrorManager mirrorManager;
    private MirrorManager.Listener mirrorListener;

    /**
     * Set when the SDK reports error code -1, -2 or -3. The next disconnect consumes it, passes it
     * to the view as errorHappened, and then clears it.
     */
    private boolean connectFailed = false;

    public ControlPresenterImpl(ControlContract.ControlView view) {
        this.view = view;


        ConnectListener connectListener = new ConnectListener() {
            @Override
            public void onDisconnect(ConnectionInfo info) {
                // The dropped connection's SSID is stored before the view is notified. For
                // example, onError(msg, -2) followed by this call ends with
                // onConnectionEnded(true) and the flag back at false, so a later disconnect starts
                // clean.
                NetworkUtil.saveNetworkInfo(MaxhubApplication.getAppContext(), info.getSsid());
                notifyConnectionChanged(connectFailed);
                connectFailed = false;
            }

            @Override
            public void onError(String msg, int code) {
                // Other codes are ignored entirely: they are neither logged nor flagged.
                if (code == -3 || code == -2 || code == -1) {
                    //标记连接异常，断开时通知界面
                    connectFailed = true;
                    Logger.debug(tag, "signal onError " + msg + "  " + code);
                }
            }
        };

        //设置连接监听
        ScreenShare.getInstance().setConnectListener(connectListener);
        //获取ConnectMonitor
        connectMonitor = ScreenShare.getInstance().getConnectMonitor();
        //获取ConnectManager
        connectManager = ScreenShare.getInstance().getConnectManager();
        //获取远控管理
        if (connectMonitor.isSupportRemoteController()) {
            // Assigned only when the monitor reports remote-control support at construction time;
            // otherwise the field stays null.
            remoteControlManager = ScreenShare.getInstance().getRemoteControlManager();
        }

        // Removed again in onFinish, so a closed screen is no longer called.
        mirrorManager = ScreenShare.getInstance().getMirrorManager();
        mirrorManager.addListener(mirrorListener = new MirrorManager.Listener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onOutOfRange() {

            }

            @Override
            public void onExit() {

            }

            @Override
            public void onNotifyTcpInfo(int delay) {
                // This is the only mirror callback with behavior; the delay is forwarded unchanged
                // to the view.
                Logger.debug(tag, "signal onShowNetworkDelay " + delay);
                view.onNetworkDelay(delay);
            }
        });
    }

    private void notifyConnectionChanged(boolean errorHappened) {
        if (view == null) {
            return;
        }

        // Every activity on the stack is closed before the view hears that the connection
        // ended.
        ActivityStack.getInstance().finishAll();
        view.onConnectionEnded(errorHappened);
    }

    @Override
    public void onStart() {
        try {
            updateConnectionInfo();

            // If SessionManager has no connection info, getSsid throws here. The catch below
            // swallows it and skips the notification setup, after updateConnectionInfo has already
            // told the view onDisconnected.
            NotificationHelper.getInstance().init(SessionManager.getInstance().getConnectionInfo().getSsid());
            // The mirroring notification is shown only when a media projection exists, and
            // isMirroring chooses its state.
            if (MirrorHelper.getInstance().isMediaProjectionExisted()) {
                NotificationHelper.getInstance().showMirroringNotification(MirrorHelper.getInstance().isMirroring());
            }
        } catch (Exception ex) {
        }

    }

    @Override
    public void disconnect() {
        //这里无论如何都断开连接并退出
        Logger.info("[MAIN]","断开连接");
        ScreenShare.getInstance().disconnect();
        // The view is told the connection ended without an error (false), as the user started
        // the disconnect.
        notifyConnectionChanged(false);
    }

    @Override
    public void disconnectMirror() {
        stopMirrorAsync();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onFinish() {
        mirrorManager.removeListener(mirrorListener);
    }

    @Override
    public boolean isVersionLegacy() {
        ConnectionInfo connectionInfo = SessionManager.getInstance().getConnectionInfo();
        // Missing connection info is treated as a lost connection: the end is reported without
        // error and the method answers false.
        if (connectionInfo == null) {
            Logger.info("[MAIN]", "获取连接信息失败,重启主流程");
            notifyConnectionChanged(false);
            return false;
        }
        // A null version counts as legacy; otherwise ConnectManager decides through
        // isFirstAirCodeVersion.
        return connectionInfo.getVersion() == null
                || connectManager.isFirstAirCodeVersion(connectionInfo.getVersion());
    }

    @Override
    public void requestRemoteControl() {
        remoteControlManager.requestForceRemoteControl();
    }

    @Override
    public boolean isMirrorSupported() {
        return connectMonitor.isSupportMirror();
    }

    @Override
    public boolean isMediaSupported() {
        return connectMonitor.isSupportMedia();
    }

    @Override
    public boolean isPhotoSupported() {
        return connectMonitor.isSupportPhoto();
    }

    @Override
    public boolean isRemoteControlSupported() {
        return connectMonitor.isSupportRemoteController();
    }

    @Override
    public String getDeviceName() {
        // Reads the name from a freshly fetched ConnectManager rather than the connectManager
        // field.
        return ScreenShare.getInstance().getConnectManager().getDeviceName();
    }

    @Override
    public CompatibilityInfo getCompatibility() {
        return SessionManager.getInstance().getCompatibilityValue();
    }

    public void updateConnectionInfo() {
        // Picks onConnected with the info when a session exists and onDisconnected otherwise.
        // onStart calls this first.
        ConnectionInfo connectionInfo = SessionManager.getInstance().getConnectionInfo();
        if (connectionInfo != null) {
            view.onConnected(connectionInfo);
        } else {
            view.onDisconnected();
        }
    }

    private void stopMirrorAsync() {
        // Submitted to the executor inherited from BaseTask, so stopMirror does not run on the
        // calling thread. The mirror manager is fetched again inside, and the step is skipped when
        // it is null.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (ScreenShare.getInstance().getMirrorManager() != null) {
                    ScreenShare.getInstance().getMirrorManager().stopMirror();
                }
            }
        });
    }
}
