/*
 * Process-wide singleton that opens the protocol connection and turns the asynchronous replies
 * from ClientManager into blocking calls. blockToConnectToServer starts doConnect, then waits on a
 * semaphore. The listener callbacks (onConnectSuccess, onConnectFail, onParseError,
 * onSafemodeWaiting) each record an outcome in mErrorInfo or a flag and release one permit. If the
 * first reply is safe-mode waiting, the caller must then call blockToSafemodeResponse, which waits
 * for the second permit. Socket failures are retried from the callback thread without releasing a
 * permit.
 */
package com.evrebex.maxhub.screensharesdk.connection;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.ProtocolCallback;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.common.config.Config;
import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;
import com.evrebex.maxhub.screensharesdk.common.utils.NetworkUtil;
import com.evrebex.maxhub.screensharesdk.common.utils.SystemUtil;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SessionManager implements CommandContract.ConnectionListener, ISessionManager {

    protected String TAG = this.getClass().getSimpleName();

    /**
     * In seconds, used by blockToSafemodeResponse.
     */
    private static final int SAFEMODE_WAITING_TIME = 60;

    /**
     * Counts consecutive socket connect failures. It is reset to 0 on a successful connect or once
     * MAX_RETRY_COUNT is reached.
     */
    private AtomicInteger mHasReTryCount = new AtomicInteger(0);
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Replaced whenever onCompatibilityChecked fires. Until then it holds value 0, so isCompatible
     * is false.
     */
    private CompatibilityInfo mCompataInfo = new CompatibilityInfo();

    private ConnectionInfo mConnectionInfo;
    /**
     * 是否已经和投屏端连接
     */
    private AtomicBoolean mIsConnected = new AtomicBoolean();

    /**
     * 是否进入了safemode 等待
     */
    private AtomicBoolean mIsSafemodeWaiting = new AtomicBoolean();

    /**
     * Starts with no permits, so each blocking wait lasts until a listener callback releases one
     * or the timeout expires.
     */
    private Semaphore mSessionWaiter = new Semaphore(0);

    /**
     * Written on protocol callback threads and read by the blocked caller, hence volatile.
     */
    private volatile ErrorInfo mErrorInfo;

    private SessionManager() {
    }

    private static final SessionManager ourInstance = new SessionManager();

    public static ISessionManager getInstance() {
        return ourInstance;
    }

    /**
     * Draining removes permits left by an earlier session, so a stale release cannot satisfy the
     * new wait.
     */
    private void resetStatus() {
        mErrorInfo = null;

        mSessionWaiter.drainPermits();

        mIsConnected.set(false);
        mIsSafemodeWaiting.set(false);
    }

    @Override
    public synchronized void blockToConnectToServer(ConnectionInfo connectionInfo,
            String ip, int timeout) throws ConnectionException, InterruptedException {
        // A second call while connected returns without replacing mConnectionInfo or resetting any
        // state.
        if (mIsConnected.get()) {
            Logger.warn(TAG, "Already connectted to Service");
            return;
        }

        mConnectionInfo = connectionInfo;

        resetStatus();

        // The socket port comes from connectionInfo, while the timeout argument is used below as the
        // wait time in milliseconds.
        doConnect(ip, connectionInfo.getPort());

        // On timeout the client is torn down and the exception wraps whatever mErrorInfo holds,
        // for example the connect-fail info left by onConnectError after the retries ran out.
        if (!mSessionWaiter.tryAcquire(timeout, TimeUnit.MILLISECONDS)) {
            Logger.info(TAG, "fail, throw error connect timeout");
            ClientManager.getInstance().disconnect();

            throw new ConnectionException(ErrorInfo.genConnectFailError(mErrorInfo));
        }

        // Safe-mode waiting returns without marking the session connected; blockToSafemodeResponse
        // finishes the handshake.
        if (mIsSafemodeWaiting.get()) {
            Logger.info(TAG, "block to connect to server is safemode waiting");
            return;
        }

        // A rejected connect or an unparsable reply releases the permit too, with mErrorInfo set.
        if (mErrorInfo != null) {
            Logger.info(TAG, "connect refused by server: " + mErrorInfo);
            ClientManager.getInstance().disconnect();
            throw new ConnectionException(mErrorInfo);
        }

        mIsConnected.set(true);
    }

    @Override
    public void blockToSafemodeResponse() throws ConnectionException, InterruptedException {

        // Waits up to 60 seconds for the next permit, released by onConnectSuccess, onConnectFail
        // or onParseError once the server decides.
        if (!mSessionWaiter.tryAcquire(SAFEMODE_WAITING_TIME, TimeUnit.SECONDS)) {
            Logger.info(TAG, "fail, throw error safemode waiting timeout");
            ClientManager.getInstance().disconnect();
            throw new ConnectionException(ErrorInfo.ERROR_SAFEMODE_RESPONSE_TIMEOUT);
        }

        if (mErrorInfo != null) {
            Logger.info(TAG, "errorinfo not null safemode waiting");
            ClientManager.getInstance().disconnect();
            throw new ConnectionException(mErrorInfo);
        }

        // Marked connected only after the server's approval arrives without error.
        mIsConnected.set(true);
    }

    @Override
    public boolean isSafemodeWaiting() {
        return mIsSafemodeWaiting.get();
    }

    /**
     * Opens the socket asynchronously, and the callbacks drive the handshake. A failure does not
     * release the semaphore, so the blocked caller still waits for its full timeout.
     */
    private void doConnect(final String ip, final int port) {
        Logger.info(TAG, "doConnect " + ip + "/" + NetworkUtil.getWifiIpString() + "/" + port);

        ClientManager.getInstance().getCommandService().connect(ip, port, new ProtocolCallback() {
            @Override
            public void onConnected() {
                // The socket is up: it registers the listener and sends the device info.
                Logger.info(TAG, "connect success");
                // An earlier failed attempt that was retried is no longer the outcome.
                mErrorInfo = null;
                // The listener is registered before device info is sent, so the server's reply
                // reaches onConnectSuccess and the other handlers.
                ClientManager.getInstance().getCommandService().setConnectionListener(SessionManager.this);
                ClientManager.getInstance().getCommandService().sendDeviceInfo(SystemUtil.getDeviceName(),
                        SystemUtil.getAppVersionName(ScreenShare.getInstance().getContext()));
                mHasReTryCount.set(0);
            }

            @Override
            public void onConnectError(int value) {
                Logger.info(TAG, "onConnect Fail: mHasReTryCount ="
                                + mHasReTryCount);
                // Records the failure code, which becomes the cause if the caller's wait times
                // out.
                mErrorInfo = ErrorInfo.ERROR_CONNECT_FAIL;
                mErrorInfo.setErrorCode(value);
                // The counter rises on every failure, but only code -7 schedules another attempt.
                // Trace: failures at counts 0 to 4 each retry after a 1 s sleep on the callback
                // thread, and a failure at count 5 resets the counter without retrying, giving at
                // most six attempts in a row.
                if (mHasReTryCount.get()<MAX_RETRY_COUNT){
                    mHasReTryCount.incrementAndGet();
                    // only this failure code is retried
                    if (value == -7) {
                        try {
                            Thread.sleep(1000);
                            doConnect(ip, port);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    mHasReTryCount.set(0);
                }

            }

            @Override
            public void onCompatibilityChecked(int value) {
                Logger.info(TAG, "onCompatibilityCheck code ="
                        + value);
                // A value of 1 makes getCompatibilityValue report compatible.
                mCompataInfo = new CompatibilityInfo(value);
            }
        });
    }

    @Override
    public CompatibilityInfo getCompatibilityValue() {
        return mCompataInfo;
    }

    @Override
    public void disconnect() {
        Logger.info(TAG, "disconnect");
        // A link the display dropped has unmarked the session already (onDisconnectServer), but
        // its client, heartbeat and services are still to be released.
        if (!mIsConnected.get()) {
            Logger.warn(TAG, "Already Disconnect from server!");
        }
        // Always releases the client, even when the flag was already clear.
        ClientManager.getInstance().disconnect();

        mIsConnected.set(false);
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        return mConnectionInfo;
    }

    @Override
    public void onDisconnectServer() {
        Logger.info(TAG, "onDisconnectServer");
        // Clears only the flag; resources stay held until disconnect is called.
        mIsConnected.set(false);
    }


    // 此方法用于解锁
    @Override
    public void onConnectSuccess(int platfrom, int maxWindowCount) {
        Logger.info(TAG, "onConnectSuccess");
        // Platform and window count are stored before the release, so the woken caller sees them.
        Config.setPlatform(platfrom);
        Config.setMaxWindowCount(maxWindowCount);
        mSessionWaiter.release();
    }

    // 此方法用于解锁
    @Override
    public void onConnectFail() {
        Logger.info(TAG, "onConnectFail");
        // Set before the release, so the caller finds it and throws a rejection.
        mErrorInfo = ErrorInfo.ERROR_REQUEST_MIRROR_REJECTED;
        mSessionWaiter.release();
    }

    // 此方法用于解锁
    @Override
    public void onParseError() {
        Logger.info(TAG, "onError");
        mErrorInfo = ErrorInfo.ERROR_PROTOCOL_BUFFER_EXCEPTION;
        mSessionWaiter.release();
    }

    @Override
    public void onSafemodeWaiting() {
        // The flag is set before the release, so blockToConnectToServer sees it after waking and
        // returns instead of marking the session connected.
        mIsSafemodeWaiting.set(true);
        mSessionWaiter.release();
    }

    @Override
    public boolean isConnected() {
        return mIsConnected.get();
    }
}
