/*
 * Drives a phone's connection to a screen-share server from a QR code, a pair code or a
 * ConnectionInfo, reporting to one ServerConnectCallback and moving the ScreenShare status from
 * CONNECTING to CONNECTED or IDLE. The connect paths check that Wi-Fi is on and pick a route from
 * the connection type and from whether the phone's SSID can be read. Each route ends either in
 * connectToServerInteral, which runs a blocking session connect in a background SimpleRxTask, or
 * in syncWifiToAp, which joins the server's AP and then connects to its AP IP. Starting a connect
 * or sync task cancels the previous one of that kind.
 */
package com.evrebex.maxhub.screensharesdk;

import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.aircode.AirCodeManager;
import com.evrebex.maxhub.aircode.AirParseResult;
import com.evrebex.maxhub.aircode.QrcodeContent;
import com.evrebex.maxhub.deviceinfo.DeviceInfo;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;
import com.evrebex.maxhub.screensharesdk.common.task.SimpleRxTask;
import com.evrebex.maxhub.screensharesdk.common.config.Config;
import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;
import com.evrebex.maxhub.screensharesdk.common.utils.NetworkUtil;
import com.evrebex.maxhub.screensharesdk.connection.ConnectType;
import com.evrebex.maxhub.screensharesdk.connection.ConnectionException;
import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;
import com.evrebex.maxhub.screensharesdk.connection.ISessionManager;
import com.evrebex.maxhub.screensharesdk.connection.SessionManager;
import com.evrebex.maxhub.screensharesdk.connection.SyncWifiTask;

public class ConnectManager {
    private static final String TAG = "ConnectManager";
    /**
     * Current Wi-Fi sync task; replaced by syncWifiToAp and set to null when cancelled.
     */
    private SyncWifiTask mSyncWifiTask;
    private WifiManager mWifiManager;
    /**
     * Current blocking connect task; connectToServerInteral cancels the old one before creating a
     * new one, so at most one is live.
     */
    private SimpleRxTask mSimpleRxTask;
    /**
     * Receives every success, error and Wi-Fi sync notice. Each public connect method overwrites
     * it, so the last caller's callback wins. When it is null, notices are dropped but status
     * still changes.
     */
    private ServerConnectCallback mCallback;
    /**
     * True when the phone's SSID read as empty at the last connect(ConnectionInfo) call. It
     * selects the connect strategy and is passed to SyncWifiTask. connectByAirCode does not
     * refresh it, but that path passes allowSyncWifi false and so never reaches a sync.
     */
    private boolean mIsGetSsidFailure;

    public ConnectManager() {
       // ScreenShare must already hold a context, because the WifiManager is fetched once here and
       // reused for the 5 GHz checks.
       mWifiManager = NetworkUtil.getWifiManager(ScreenShare.getInstance().getContext());
    }

    public void setCallback(ServerConnectCallback callback) {
        mCallback = callback;
    }

    /**
     * 二维码连接 (用于扫码连接)
     *
     * @param codeContent     二维码内容
     * @param forceConnectAp 是否强制连接ap连接电视
     */
    public void connect(String codeContent, boolean forceConnectAp, final ServerConnectCallback callback) {
        // Set before parsing, so that a parse failure is reported to this callback.
        mCallback = callback;
        QrcodeContent qrcodeContent = AirCodeManager.parseQrcodeContent(codeContent);

        // 二维码解析失败
        if (qrcodeContent == null) {
            Logger.log(TAG, "qrcode content is null");

            // When parsing fails, a code that isLegalQrcode still accepts is reported as
            // ERROR_UNSUPPORT_PROTOCOL and anything else as ERROR_ILLEGAL_QRCODE. Both set status
            // IDLE.
            if (AirCodeManager.isLegalQrcode(codeContent)) {
                Logger.log(TAG, "showUpdateTip");
                showUpdateTip();
            } else {
                Logger.log(TAG, "showqrcodeIllegal");
                showQrcodeIllegal();
            }
            return;
        } else {
            Logger.log(TAG, "qrcode content:" + qrcodeContent.toString());
        }

        ConnectionInfo connectionInfo = ConnectionInfo.transformQrcodeContent(qrcodeContent);
        connect(connectionInfo, forceConnectAp, callback);
    }

    /**
     * 通过连接信息connectionInfo连接
     *
     * @param connectionInfo 连接信息
     * @param forceConnectAp 是否强制连接ap连接电视
     */
    public void connect(final ConnectionInfo connectionInfo, final boolean forceConnectAp,  final ServerConnectCallback callback) {
        // Status goes to CONNECTING first. Every failure path below resets it to IDLE through one
        // of the show* methods.
        ScreenShare.getInstance().setStatus(ScreenShareStatus.CONNECTING);

        mCallback = callback;

        // 确保wifi是打开的
        if (!ensureWifiEnableed()) {
            return;
        }

        // The server's protocol version sets up the service factory before any session is
        // attempted.
        ClientManager.getInstance().initServiceFactory(connectionInfo.getVersion());
        // An empty SSID selects connectWhenGetSsidFailure, which tries a direct IP first and syncs
        // Wi-Fi only as a fallback. With an SSID, some routes sync Wi-Fi before connecting.
        mIsGetSsidFailure = TextUtils.isEmpty(NetworkUtil.getWifiName(ScreenShare.getInstance().getContext()));

        if (mIsGetSsidFailure) {
            connectWhenGetSsidFailure(connectionInfo, forceConnectAp);
        } else {
            connectWhenGetSsidSuccess(connectionInfo, forceConnectAp);
        }
    }

    /**
     * 通过配对码连接
     * 具体可参考{@link AirCodeManager}
     *
     * @param aircodeContent 配对码内容
     */
    public void connectByAirCode(String aircodeContent, final ServerConnectCallback callback) {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.CONNECTING);

        mCallback = callback;
        // A pair code yields only an IP and a port. The IP serves as both the local IP and the AP
        // IP, and no SSID or type is set here.
        AirParseResult airParseResult = AirCodeManager.parsePinCode(aircodeContent);

        if (airParseResult != null) {
            Logger.log(TAG, "airCode:" + aircodeContent + "/result:" + airParseResult.getIp() + ":" + airParseResult.getPort());
            ConnectionInfo connectionInfo = new ConnectionInfo();
            connectionInfo.setLocalIp(airParseResult.getIp());
            connectionInfo.setApIp(airParseResult.getIp());
            connectionInfo.setPort(airParseResult.getPort());
            // allowSyncWifi is false, so a failed attempt reports an error instead of syncing
            // Wi-Fi.
            connectToServerInteral(connectionInfo, airParseResult.getIp() , Config.MAX_DIRECT_CONNECT_TIMEOUT, false );
        } else {
            Logger.log(TAG, "airCode:" + aircodeContent + "/result:" + airParseResult);
            ScreenShare.getInstance().setStatus(ScreenShareStatus.IDLE);
            if (mCallback != null) {
                ErrorInfo error = ErrorInfo.ERROR_PARSE_PIN_CODE;
                mCallback.onError(error.getDescription(ScreenShare.getInstance().getContext()), error.getId());
            }
        }
    }

    /**
     * 获取到手机的ssid的连接策略
     * @param connectionInfo 连接信息
     * @param forceConnectAp 是否强制内网ap连接
     */
    private void connectWhenGetSsidSuccess(ConnectionInfo connectionInfo, boolean forceConnectAp) {
        // DB_RECORD and NSD always join the server's AP first. QR_CODE prefers a non-empty localIp
        // unless forceConnectAp is set, with a Wi-Fi sync fallback. Otherwise it connects straight
        // to apIp when already on that AP, or syncs first. Any other type starts nothing and
        // leaves status at CONNECTING.
        if (connectionInfo.getType() == ConnectType.DB_RECORD || connectionInfo.getType() == ConnectType.NSD) {

            syncWifiToAp(connectionInfo);
        } else if (connectionInfo.getType() == ConnectType.QR_CODE) {

            // 二维码连接，优先使用localIp连接
            if (!forceConnectAp && connectionInfo.getLocalIp() != null && !connectionInfo.getLocalIp().equals("")) {

                connectToServerInteral(connectionInfo, connectionInfo.getLocalIp(), Config.MAX_LOCAL_IP_CONNECT_TIMEOUT, true);
            } else {

                // 已连接ap则直接连接，否则同步wifi
                if (NetworkUtil.isConnectAp(connectionInfo.getApIp(), connectionInfo.getSsid())) {

                    // The phone is already on the AP, so a failure is reported rather than
                    // followed by another sync.
                    connectToServerInteral(connectionInfo, connectionInfo.getApIp(), Config.MAX_DIRECT_CONNECT_TIMEOUT, false);
                } else {

                    syncWifiToAp(connectionInfo);
                }
            }
        }
    }

    /**
     * 获取不到手机的ssid的连接策略
     * @param connectionInfo 连接信息
     * @param forceConnectAp 是否强制内网ap连接
     */
    private void connectWhenGetSsidFailure(ConnectionInfo connectionInfo, boolean forceConnectAp) {
        // 数据库记录和NSD发现的连接
        if (connectionInfo.getType() == ConnectType.DB_RECORD || connectionInfo.getType() == ConnectType.NSD) {
            // Without an SSID, every route connects directly and keeps allowSyncWifi true, so a
            // sync to the AP happens only after a direct attempt fails. Any other type starts
            // nothing.
            connectToServerInteral(connectionInfo, connectionInfo.getApIp(), Config.MAX_DIRECT_CONNECT_TIMEOUT, true);
        }
        // 二维码连接
        else if (connectionInfo.getType() == ConnectType.QR_CODE) {
            // 使用localIp连接
            if (!forceConnectAp && connectionInfo.getLocalIp() != null && !connectionInfo.getLocalIp().equals("")) {
                // For example, a QR_CODE with localIp set and forceConnectAp false first tries
                // localIp with MAX_LOCAL_IP_CONNECT_TIMEOUT. If that fails it syncs Wi-Fi, then
                // tries apIp with MAX_SYNC_WIFI_TIMEOUT and allowSyncWifi false, so a second
                // failure ends in showConnectFail.
                connectToServerInteral(connectionInfo, connectionInfo.getLocalIp(), Config.MAX_LOCAL_IP_CONNECT_TIMEOUT, true);
            } else {

                // 使用ap ip直接连接
                connectToServerInteral(connectionInfo, connectionInfo.getApIp(), Config.MAX_DIRECT_CONNECT_TIMEOUT, true);
            }
        }
    }

    /**
     * 直接连接，用ip进行连接
     *
     * @param connectionInfo 连接信息
     * @param ip             连接的服务器ip
     * @param timeout        连接的超时时间
     * @param allowSyncWifi  失败时是否同步wifi
     */
    private void connectToServerInteral(final ConnectionInfo connectionInfo, final String ip, final int timeout, final boolean allowSyncWifi) {
        // Cancels any earlier attempt, so only this task's result reaches the callback.
        cancelConnectingTask();

        mSimpleRxTask = new SimpleRxTask<ConnectionInfo, Integer>() {

            @Override
            protected ConnectionInfo doInBackground() throws ConnectionException, InterruptedException {
                return connectToServer();
            }

            protected ConnectionInfo connectToServer() throws ConnectionException, InterruptedException {
                // The calls below block the background task. An exception thrown by them goes to
                // onError; reaching the return means the session connected.
                ISessionManager sessionManager =  SessionManager.getInstance();
                // 阻塞连接
                sessionManager.blockToConnectToServer(connectionInfo, ip, timeout);

                // 阻塞安全模式
                if (sessionManager.isSafemodeWaiting()) {
                    // When the session is waiting on safe mode, a progress event is published
                    // before blocking for the response. onProgress turns it into an
                    // ERROR_SAFEMODE_RESPONSE_TIMEOUT callback with status IDLE, and this task
                    // then blocks for the response.
                    publishProgress(0);
                    sessionManager.blockToSafemodeResponse();
                }

                Logger.log("SimpleRxTask", "connect success in SimpleRxTask!" + connectionInfo.getPort());
                return connectionInfo;
            }

            @Override
            protected void onSuccess(ConnectionInfo info) {
                Logger.log("SimpleRxTask", "onSuccess in SimpleRxTask!");
                // Success is named by the connection's SSID, and showConnectSuccess substitutes
                // the device name when that SSID is null.
                showConnectSuccess(info.getSsid());
            }

            @Override
            protected void onError(Throwable e) {
                Logger.log("SimpleRxTask", "onError in SimpleRxTask!");

                // The checks run in order. A permitted Wi-Fi sync comes first. Next, a phone
                // without 5 GHz support always gets ERROR_WIFI_NOT_SUPPORT_5G whatever the cause.
                // After that a ConnectionException's own error is used, and anything else becomes
                // ERROR_UNKNOWN.
                if (allowSyncWifi) {
                    syncWifiToAp(connectionInfo);
                } else if (!mWifiManager.is5GHzBandSupported()) {
                    showConnectFail(ErrorInfo.ERROR_WIFI_NOT_SUPPORT_5G);
                } else if (e instanceof ConnectionException) {
                    showConnectFail(((ConnectionException)e).getErrorInfo());
                } else {
                    showConnectFail(ErrorInfo.ERROR_UNKNOWN);
                }
            }

            @Override
            protected void onCancelled() {
                Logger.log("SimpleRxTask", "onCancelled in SimpleRxTask!");
            }

            @Override
            protected void onProgress(Integer o) {
                showSafemodeWaiting();
            }
        };
        mSimpleRxTask.execute();
    }

    /**
     * 取消连接
     */
    public void cancelConnectingSession() {
        // Cancels both stages without changing status and without calling the callback.
        cancelConnectingTask();
        cancelSyncWifiTask();
    }

    /**
     * 取消内部连接任务
     */
    private void cancelConnectingTask() {
        // A task that is already cancelled keeps its reference; only a live task is cancelled and
        // dropped.
        if (mSimpleRxTask != null && !mSimpleRxTask.isCancelled()) {
            Logger.log(TAG, "cancel previous connect task!");
            mSimpleRxTask.cancel();
            mSimpleRxTask = null;
        }
    }

    /**
     * 同步wifi到热点，成功后使用ap ip连接
     *
     * @param connectionInfo 连接信息
     */
    private void syncWifiToAp(final ConnectionInfo connectionInfo) {
        // 显示正在连接wifi
        onSyncWifi(connectionInfo.getSsid());

        // The Wi-Fi sync notice is sent before the previous sync is cancelled and the new one is
        // started.
        cancelSyncWifiTask();
        mSyncWifiTask = new SyncWifiTask(connectionInfo, mWifiManager, mIsGetSsidFailure) {
            @Override
            protected void onSuccess(Boolean result) {
                Logger.log(TAG, "sync wifi success:" + NetworkUtil.getWifiIpString());
                // After joining the AP, connects to apIp with allowSyncWifi false, so a failure
                // here reports an error and cannot loop back into another sync.
                connectToServerInteral(connectionInfo, connectionInfo.getApIp(), Config.MAX_SYNC_WIFI_TIMEOUT, false);
            }

            @Override
            protected void onCancelled() {
                Logger.log(TAG, "sync wifi cancel");
            }

            @Override
            protected void onError(Throwable e) {
                // A sync failure reports ERROR_WIFI_NOT_SUPPORT_5G on phones without 5 GHz support
                // and ERROR_WIFI_CONFIG_CHANGED otherwise; the exception itself is not examined.
                if (!ConnectManager.this.mWifiManager.is5GHzBandSupported()) {

                    showConnectFail(ErrorInfo.ERROR_WIFI_NOT_SUPPORT_5G);
                } else {

                    showConnectFail(ErrorInfo.ERROR_WIFI_CONFIG_CHANGED);
                }
            }
        };

        Logger.log(TAG, "start sync wifi");
        mSyncWifiTask.execute();
    }

    /**
     * 取消同步wifi任务
     */
    private void cancelSyncWifiTask() {
        if (mSyncWifiTask != null && !mSyncWifiTask.isCancelled()) {
            mSyncWifiTask.cancel();
            mSyncWifiTask = null;
        }
    }

    /**
     * 连接成功通知
     *
     * @param ssid ssid 连接的热点name
     */
    public void showConnectSuccess(String ssid) {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.CONNECTED);
        if (mCallback != null) {
            // A null SSID is replaced by getDeviceName(), which tries the session's device info
            // before falling back to the Wi-Fi name.
            String name = ssid == null ? getDeviceName() : ssid;
            mCallback.onSuccess(name);
        }
    }

    /**
     * 连接失败通知类型
     *
     * @param error 参见 {@link ErrorInfo}
     */
    public void showConnectFail(ErrorInfo error) {
        // Resolves the description text through the ScreenShare context and passes it with the
        // error code to the two-argument overload.
        showConnectFail(error.getDescription(ScreenShare.getInstance().getContext()), error.getErrorCode());
    }

    /**
     * 通知连接失败通知类型
     *
     * @param description 错误描述
     */
    public void showConnectFail(String description, int errorId) {
        // Every failure report returns status to IDLE before calling the callback.
        ScreenShare.getInstance().setStatus(ScreenShareStatus.IDLE);

        if (mCallback != null) {
            mCallback.onError(description, errorId);
        }
    }

    /**
     * 安全模式无响应通知
     */
    public void showSafemodeWaiting() {
        // Reached from the connect task's progress event while that task is still running, not
        // when the task finishes.
        ScreenShare.getInstance().setStatus(ScreenShareStatus.IDLE);
        if (mCallback != null) {
            ErrorInfo error = ErrorInfo.ERROR_SAFEMODE_RESPONSE_TIMEOUT;
            mCallback.onError(error.getDescription(ScreenShare.getInstance().getContext()), error.getId());
        }
    }

    /**
     * 二维码解析失败
     */
    public void showQrcodeParseFail() {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.IDLE);
        if (mCallback != null) {
            ErrorInfo error = ErrorInfo.ERROR_PARSE_QRCODE;
            mCallback.onError(error.getDescription(ScreenShare.getInstance().getContext()), ErrorInfo.ERROR_PARSE_QRCODE.getId());
        }
    }

    /**
     * 非法二维码
     */
    public void showQrcodeIllegal() {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.IDLE);
        if (mCallback != null) {
            ErrorInfo error = ErrorInfo.ERROR_ILLEGAL_QRCODE;
            mCallback.onError(error.getDescription(ScreenShare.getInstance().getContext()), error.getId());
        }
    }

    public void showUpdateTip() {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.IDLE);
        if (mCallback != null) {
            ErrorInfo errorInfo = ErrorInfo.ERROR_UNSUPPORT_PROTOCOL;
            mCallback.onError(errorInfo.getDescription(ScreenShare.getInstance().getContext()), errorInfo.getId());
        }
    }

    /**
     * 处理同步wifi 事件通知
     *
     * @param ssid
     */
    public void onSyncWifi(String ssid) {
        if (mCallback != null) {
            mCallback.onSyncWifi(ssid);
        }
    }

    /**
     * 检测wifi是否打开
     */
    public boolean ensureWifiEnableed() {
        if (NetworkUtil.isWifiEnabled(ScreenShare.getInstance().getContext())) {
            return true;
        } else {
            // Reports ERROR_WIFI_NOT_ENABLEED and sets status IDLE, so callers only need to return
            // on false.
            showConnectFail(ErrorInfo.ERROR_WIFI_NOT_ENABLEED);
            return false;
        }
    }

    public String getDeviceName() {
        // Reads the device info of the current CRCP session. If it is missing or its name is
        // empty, the phone's current Wi-Fi name is used instead.
        DeviceInfo deviceInfo = CrcpManager.getInstance().getDeviceInfoOffer().getDeviceInfo(CrcpManager.getInstance().getSessionId());
        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getDeviceName())) {
            return NetworkUtil.getWifiName(ScreenShare.getInstance().getContext());
        } else {
            return deviceInfo.getDeviceName();
        }
    }

    public boolean isFirstAirCodeVersion(String airCodeContentWithoutPrefix) {
        return AirCodeManager.isFirstVersion(airCodeContentWithoutPrefix);
    }
}
