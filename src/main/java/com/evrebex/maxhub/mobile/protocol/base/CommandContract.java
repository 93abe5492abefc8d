/*
 * Declares the command connection contract: CommandListener connects, authenticates and sends
 * requests, adds frame listeners and reports connection events to the ConnectionListener registered
 * through setConnectionListener.
 */
package com.evrebex.maxhub.mobile.protocol.base;

import com.evrebex.maxhub.mobile.protocol.ProtocolCallback;
import com.evrebex.maxhub.mobile.protocol.transport.FrameListener;
import com.evrebex.maxhub.mobile.protocol.transport.Request;

public class CommandContract {

    public interface ConnectionListener {
        /**
         * Passes the platform and the maximum window count along with a successful connection.
         */
        void onConnectSuccess(int platform, int maxWindowCount);

        void onConnectFail();

        void onSafemodeWaiting();

        void onDisconnectServer();

        void onParseError();
    }

    public interface CommandListener {
        boolean isConnected();

        void connect(String host, int port, ProtocolCallback nioManagerCallback);

        void disconnect();

        void sendDeviceInfo(String deviceName, String version);

        void sendCommand(Request request);

        void addFrameListener(FrameListener frameListener);

        String getHost();

        void setConnectionListener(ConnectionListener connectionListener);
    }
}
