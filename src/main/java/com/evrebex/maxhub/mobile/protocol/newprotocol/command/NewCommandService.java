/*
 * Bridges the command contract's connect, disconnect and connection-state calls to CrcpManager.
 * connect forwards the three CRCP results to the caller's ProtocolCallback and keeps a connected
 * flag. Session disconnects reported by CrcpManager clear that flag and go to the added
 * FrameListeners, then the ConnectionListener. sendDeviceInfo sends nothing and reports success to
 * the ConnectionListener straight away.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.command;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.protocol.ProtocolCallback;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.EventManager;
import com.evrebex.maxhub.mobile.protocol.transport.FrameListener;
import com.evrebex.maxhub.mobile.protocol.transport.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the command contract on top of the CrcpManager singleton. sendCommand has no effect
 * and the protocol version is always 0.
 */
public class NewCommandService implements CommandContract.CommandListener {

    private CommandContract.ConnectionListener callback;

    private String ip;
    /**
     * True only between a successful connect result and the next disconnect, connect error or
     * local disconnect.
     */
    private boolean connected;

    /**
     * FrameListeners are only added, never removed, and receive disconnects only; no packets are
     * passed on here.
     */
    private List<FrameListener> listeners = new ArrayList<>();

    /**
     * Disconnects reach the frame listeners, then the connection listener (as CommandClient's
     * do, so the session is no longer taken as connected); errors are discarded.
     */
    private CrcpManager.ConnectionListener protocolListener = new CrcpManager.ConnectionListener() {
        @Override
        public void onDisconnected(String sessionId) {
            connected = false;
            for (FrameListener listener:listeners) {
                listener.onDisconnect();
            }
            if (callback != null) {
                callback.onDisconnectServer();
            }
        }

        @Override
        public void onError(String sessionId, int error) {
        }
    };

    /**
     * Registering in the constructor means every instance hears session disconnects, including
     * ones from sessions opened by another instance.
     */
    public NewCommandService() {
        CrcpManager.getInstance().addListener(protocolListener);
    }

    @Override
    public void connect(String ip, int port, final ProtocolCallback protocolCallback) {
        this.ip = ip;
        // The compatibility result does not touch the connected flag; it only follows onConnected.
        CrcpManager.getInstance().connect(ip, port, new CrcpManager.ConnectResultListener() {
            @Override
            public void onConnected() {
                connected = true;
                protocolCallback.onConnected();
            }

            @Override
            public void onConnectError(int error) {
                connected = false;
                protocolCallback.onConnectError(error);
            }

            @Override
            public void onCompatibilityChecked(int result) {
                protocolCallback.onCompatibilityChecked(result);
            }
        });
    }

    @Override
    public void disconnect() {
        // Event listeners are dropped before the session closes. closeSession does nothing if no
        // session id was recorded, but connected is cleared either way.
        EventManager.getInstance().removeListeners();
        CrcpManager.getInstance().closeSession();
        connected = false;
    }

    @Override
    public void sendDeviceInfo(String deviceName, String version) {
        Logger.info("NewCommandService", "new protocol check pincode");
        if (callback != null) {
            // Skipped silently when no connection listener has been set.
            callback.onConnectSuccess(0, 4);
        }


    }

    public int getProtocolVersion() {
        return 0;
    }

    @Override
    public String getHost() {
        return ip;
    }

    @Override
    public void sendCommand(Request request) {

    }

    @Override
    public void setConnectionListener(CommandContract.ConnectionListener callback) {
        this.callback = callback;
    }

    @Override
    public void addFrameListener(FrameListener disconnectListener) {
        listeners.add(disconnectListener);
    }

    @Override
    public boolean isConnected() {
        // The last connect outcome, until a disconnect from either end.
        return connected;
    }
}
