/*
 * Process-wide entry point for screen sharing. A lazily created singleton holds the application
 * context and builds the connect, mirror, media-cast, photo-cast and remote-control helpers the
 * first time each is requested. disconnect tears all of these helpers down. init loads encoder
 * limits and initializes ClientManager. ClientManager's support checks decide whether each feature
 * getter returns its helper or throws a RuntimeException. Connection loss and low-level errors
 * flow through one internal listener, mOnConnectListener, which forwards them to the user's
 * ConnectListener. destroy disconnects, drops the context and clears the singleton, so the next
 * getInstance starts from default state.
 */
package com.evrebex.maxhub.screensharesdk;

import android.content.Context;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.aircode.AirCodeManager;
import com.evrebex.maxhub.filesender.httpserver.HttpServer;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;
import com.evrebex.maxhub.screensharesdk.common.codec.CodecLimit;
import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;
import com.evrebex.maxhub.screensharesdk.connection.SessionManager;
import com.evrebex.maxhub.screensharesdk.media.MediaCastManager;
import com.evrebex.maxhub.screensharesdk.mirror.MirrorService;
import com.evrebex.maxhub.screensharesdk.photo.PhotoCastManager;
import com.evrebex.maxhub.screensharesdk.remotecontrol.RemoteControlManager;

/**
 * 类名称：ScreenShare
 * 功能说明：屏幕共享功能的Api
 */
public class ScreenShare {

    private static final String TAG = "ScreenShare";
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed object; destroy resets it to null.
     */
    private static volatile ScreenShare sInstance;
    private MirrorManager mMirrorManager;
    private ConnectManager mConnectManager;
    private ConnectMonitor mConnectMonitor;

    /**
     * Set by init and cleared by destroy; disconnect passes it to MirrorService.stop.
     */
    private Context mContext;//内部使用，用于使用功能模块

    private ScreenShare() {
    }

    /**
     * The unsynchronized null test skips the lock once the instance exists, and the second test
     * inside the lock keeps two racing threads from each building an instance.
     */
    public static ScreenShare getInstance() {
        if (sInstance == null) {
            synchronized (ScreenShare.class) {
                if (sInstance == null) {
                    sInstance = new ScreenShare();
                }
            }
        }
        return sInstance;
    }

    /**
     * In this class it is written only by disconnect (back to IDLE) and the package-private
     * setStatus, so any state past IDLE has to be set from within this package.
     */
    private ScreenShareStatus mStatus = ScreenShareStatus.IDLE;

    /**
     * 初始化
     */
    public void init(Context context) {
        mContext = context;
        // Debug logging is forced on at every init; call setDebug(false) afterwards to quiet it.
        Logger.setDebug(true);
        // Throws RuntimeException when no usable AVC/H.264 encoder is found, in which case
        // ClientManager is never initialized.
        CodecLimit.init();
        ClientManager.getInstance().init(context);
    }

    /**
     * 设置是否显示通知
     *
     * @param isShowNotification 是否显示通知
     * @param notificationActivity 自定义通知页面
     */
    public void setShowNotification(boolean isShowNotification,
        Class<?> notificationActivity) {
        // Only stored here; the two getters expose the values. Until this is called, notifications
        // are on and the activity is null.
        mIsShowNotification = isShowNotification;
        mNotificationActivity = notificationActivity;
    }

    /**
     * 是否展示通知
     */
    private boolean mIsShowNotification = true;

    public boolean isShowNotification() {
        return mIsShowNotification;
    }

    /**
     * 初始化，参数c不再使用
     */
    public void init(Context context, Class<?> c) {
        init(context);
    }

    /**
     * 获取当前实例的context
     */
    public Context getContext() {
        return mContext;
    }

    private Class<?> mNotificationActivity;

    public Class<?> getNotificationActivity() {
        return mNotificationActivity;
    }

    /**
     * 当不再使用ScreenShare时，要调用此方法来销毁
     */
    public void destroy() {
        // disconnect runs while mContext is still set, because it hands the context to
        // MirrorService.stop; the context is nulled only afterwards.
        disconnect();
        ClientManager.getInstance().destroy();
        mContext = null;
        mNotificationActivity = null;
        // The next getInstance creates a fresh object, while any caller still holding the old
        // reference keeps a torn-down instance.
        sInstance = null;
    }

    /**
     * 通过AirCode连接
     */
    public void connectByAirCode(String code, ServerConnectCallback cb) {
        // All connect overloads and getConnectManager share this lazily created manager; only the
        // IP overload also registers cb through setCallback.
        if (mConnectManager == null) {
            mConnectManager = new ConnectManager();
        }
        mConnectManager.connectByAirCode(code, cb);
    }

    /**
     * 通过IP（域名地址）连接
     */
    public void connect(String ip, ServerConnectCallback cb) {
        connect(ip, true, cb);
    }

    /**
     * 通过IP连接
     *
     * @param ip 服务器的IP地址
     */
    public void connect(String ip, boolean needHint, ServerConnectCallback cb) {
        if (mConnectManager == null) {
            mConnectManager = new ConnectManager();
        }
        // cb becomes the manager's standing callback as well as the callback for this call;
        // disconnect clears it with setCallback(null).
        mConnectManager.setCallback(cb);
        mConnectManager.connect(ip, needHint, cb);
    }

    /**
     * 通过连接信息连接
     *
     * @param connectionInfo 连接信息
     */
    public void connect(ConnectionInfo connectionInfo, boolean needHint,
                        ServerConnectCallback cb) {
        if (mConnectManager == null) {
            mConnectManager = new ConnectManager();
        }
        mConnectManager.connect(connectionInfo, needHint, cb);
    }

    private ConnectListener mConnectListener;

    /**
     * 设置连接监听
     */
    public void setConnectListener(ConnectListener listener) {
        // Each call replaces the listener, builds a new ConnectMonitor wired to
        // mOnConnectListener, and adds another CrcpManager listener. The listener is consumed by
        // the first disconnect, so set it again after reconnecting.
        mConnectListener = listener;
        mConnectMonitor = new ConnectMonitor();
        mConnectMonitor.setOnConnectListener(mOnConnectListener);
        //监听底层连接的错误
        CrcpManager.getInstance().addListener(new CrcpManager.ConnectionListener() {
            @Override
            public void onError(String reason, int errorCode) {
                // Routing through mOnConnectListener means the error reaches whichever
                // ConnectListener is current when it fires.
                mOnConnectListener.onError(reason, errorCode);
            }

            // CrcpManager disconnections are ignored here; the user only hears of a disconnect
            // through the ConnectMonitor path.
            @Override
            public void onDisconnected(String ip) {
            }
        });
    }

    private ConnectMonitor.OnDisconnectListener mOnConnectListener
            = new ConnectMonitor.OnDisconnectListener() {

        @Override
        public void onDisconnect() {
            // The info is read before disconnect() runs, so the listener gets the session info as
            // it stood before SessionManager.disconnect was called.
            ConnectionInfo info = SessionManager.getInstance().getConnectionInfo();
            disconnect();

            if (mConnectListener != null) {
                mConnectListener.onDisconnect(info);
                //消耗掉
                mConnectListener = null;
            }
        }

        @Override
        public void onError(String description, int errorId) {
            // Errors neither disconnect nor consume the listener; only onDisconnect does.
            if (mConnectListener != null) {
                mConnectListener.onError(description, errorId);
            }
        }
    };

    /**
     * 断开当前连接（包括镜像，媒体，文件等）
     */
    public synchronized void disconnect() {
        // synchronized so a user call, a monitor callback and destroy cannot interleave teardown
        // steps. The file server is stopped only when file show is supported and the server is
        // alive.
        if (ClientManager.getInstance().isSupportFileShow()) {
            if (HttpServer.getInstance().isServerAlive()) {
                //停止内置文件服务
                HttpServer.getInstance().stopServer();
            }
        }

        // Status is reset before teardown begins, so getStatus already reports IDLE while the
        // steps below run.
        mStatus = ScreenShareStatus.IDLE;
        if (mMirrorManager != null) {
            // Each helper has its listener detached before its reference is dropped; the matching
            // getter builds a new one on its next call.
            mMirrorManager.destroyMirror();
            mMirrorManager.removeAllListener();
            mMirrorManager = null;
        }

        if (mConnectManager != null) {
            mConnectManager.setCallback(null);
            mConnectManager = null;
        }

        if (mConnectMonitor != null) {
            // getConnectMonitor and setConnectListener both rebuild and rewire the monitor after
            // this.
            mConnectMonitor.setOnConnectListener(null);
            mConnectMonitor = null;
        }

        if (mMediaCastManager != null) {
            mMediaCastManager.setOnMediaCastManagerListener(null);
            mMediaCastManager = null;
        }

        if (mPhotoCastManager != null) {
            mPhotoCastManager.setOnPhotoCastManagerListener(null);
            mPhotoCastManager = null;
        }

        if (mRemoteControlManager != null) {
            mRemoteControlManager.setOnRemoteControlListener(null);
            mRemoteControlManager = null;
        }

        // Called on every disconnect, whether or not mirroring was started.
        MirrorService.stop(mContext);

        // The session is closed last, after every feature helper is released.
        SessionManager.getInstance().disconnect();
    }

    /**
     * 判断二维码是否合法
     */
    public boolean isLegalQrcode(String code) {
        return AirCodeManager.isLegalQrcode(code);
    }

    /**
     * 获取当前ScreenShare状态
     */
    public ScreenShareStatus getStatus() {
        return mStatus;
    }

    /**
     * 设置DEBUG模式
     */
    public void setDebug(boolean b) {
        Logger.setDebug(b);
    }

    void setStatus(ScreenShareStatus status) {
        mStatus = status;
    }

    /**
     * 获取镜像管理类，不支持镜像时抛出异常
     */
    public MirrorManager getMirrorManager() {
        // Support is checked on each call, and an absent module throws rather than returning null;
        // call isSupportMirror first to avoid the exception.
        if (!ClientManager.getInstance().isSupportMirror()) {
            throw new RuntimeException(
                "module:mirror_video_sender not found，please check dependencies{} in build"
                    + ".gradle  or remove this function");
        }
        // The same instance is returned until disconnect clears it.
        if (mMirrorManager == null) {
            mMirrorManager = new MirrorManager();
        }
        return mMirrorManager;
    }

    /**
     * 获取连接管理类
     */
    public ConnectManager getConnectManager() {
        if (mConnectManager == null) {
            mConnectManager = new ConnectManager();
        }
        return mConnectManager;
    }

    /**
     * 获取连接检测器
     */
    public ConnectMonitor getConnectMonitor() {
        if (mConnectMonitor == null) {
            // Wired to the same internal listener, so a monitor-detected disconnect still runs
            // disconnect() even when no ConnectListener has been set.
            mConnectMonitor = new ConnectMonitor();
            mConnectMonitor.setOnConnectListener(mOnConnectListener);
        }

        return mConnectMonitor;
    }

    /**
     * 获取媒体投屏管理类，不支持文件展示时抛出异常
     */
    public MediaCastManager getMediaCastManager() {
        // Media casting and photo casting are both gated by the file-show support check.
        if (!ClientManager.getInstance().isSupportFileShow()) {
            throw new RuntimeException(
                "module:filesender not found，please check dependencies{} in build.gradle  or "
                    + "remove this function"
            );
        }

        if (mMediaCastManager == null) {
            mMediaCastManager = new MediaCastManager();
        }
        return mMediaCastManager;
    }

    private MediaCastManager mMediaCastManager;

    /**
     * 获取图片投屏管理类，不支持文件展示时抛出异常
     */
    public PhotoCastManager getPhotoCastManager() {
        if (!ClientManager.getInstance().isSupportFileShow()) {
            throw new RuntimeException(
                "module:filesender not found，please check dependencies{} in build.gradle  or "
                    + "remove this function"
            );
        }

        if (mPhotoCastManager == null) {
            mPhotoCastManager = new PhotoCastManager();
        }
        return mPhotoCastManager;
    }

    private PhotoCastManager mPhotoCastManager;

    /**
     * 获取远程控制管理类，不支持远程控制时抛出异常
     */
    public RemoteControlManager getRemoteControlManager() {
        // Remote control has its own support check, separate from mirror and file show.
        if (!ClientManager.getInstance().isSupportRemoteControl()) {
            throw new RuntimeException(
                "module:[eventnotifysender|eventnotifyreceiver|mirror_video_receiver"
                    + "|remote_touch_client] not found，please check dependencies{} in "
                    + "build.gradle  or remove this function");
        }

        if (mRemoteControlManager == null) {
            mRemoteControlManager = new RemoteControlManager();
        }
        return mRemoteControlManager;
    }

    private RemoteControlManager mRemoteControlManager;

    /**
     * 获取与服务端的当前连接信息
     */
    public ConnectionInfo getConnectionInfo() {
        return SessionManager.getInstance().getConnectionInfo();
    }

    /**
     * 是否支持镜像功能
     */
    public boolean isSupportMirror() {
        // These flags are the same ClientManager checks the feature getters use to decide whether
        // to throw.
        return ClientManager.getInstance().isSupportMirror();
    }

    /**
     * 是否支持媒体分享功能
     */
    public boolean isSupportFileShow() {
        return ClientManager.getInstance().isSupportFileShow();
    }

    /**
     * 是否支持远程控制功能
     */
    public boolean isSupportRemoteControl() {
        return ClientManager.getInstance().isSupportRemoteControl();
    }
}
