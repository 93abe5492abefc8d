/*
 * Wraps the menu-monitor service from ClientManager. It answers which features the connected
 * server supports (mirror, media, photo, remote control) and forwards a server disconnect to one
 * listener.
 */
package com.evrebex.maxhub.screensharesdk;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.MenuMonitorService;

/**
 * 远端连接监控管理
 */
public class ConnectMonitor implements MenuMonitorService.MenuMonitorCallback {
    private static final String TAG = "ConnectMonitor";

    private MenuMonitorService.MenuMonitorListener mService;
    private OnDisconnectListener mOnDisconnectListener;

    public ConnectMonitor() {
        mService = ClientManager.getInstance().getMenuMonitorService();
        // Registers this object for the service's callbacks at construction, so disconnect
        // forwarding works from the start.
        mService.setListener(this);
    }

    public void setOnConnectListener(OnDisconnectListener listener) {
        mOnDisconnectListener = listener;
    }

    public boolean isSupportMirror() {
        return mService.checkMirrorSupport();
    }

    public boolean isSupportMedia() {
        return mService.checkMediaSupport();
    }

    public boolean isSupportPhoto() {
        return mService.checkPhotoSupport();
    }

    public boolean isSupportRemoteController() {
        return mService.checkRemoteControlSupport();
    }

    /**
     * The remote-control occupied and success callbacks are accepted but do nothing here.
     */
    @Override
    public void onRemoteControlOccupied(String name) {
    }

    @Override
    public void onRemoteControlSuccess() {

    }

    @Override
    public void onDisconnectServer() {
        // Only disconnects are forwarded; nothing in this class calls the listener's onError. With
        // no listener set, the event is dropped.
        if (mOnDisconnectListener != null) {
            mOnDisconnectListener.onDisconnect();
        }
    }

    interface OnDisconnectListener {

        /**
         * 断开连接
         */
        void onDisconnect();

        /**
         * 发生异常
         * @param description    错误描述
         * @param errorId     错误ID
         */
        void onError(String description, int errorId);
    }
}
