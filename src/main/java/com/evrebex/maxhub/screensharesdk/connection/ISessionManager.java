/*
 * Contract for one session with the screen-share server: a blocking connect, an optional blocking
 * wait for safe-mode approval when isSafemodeWaiting reports it, then status queries and
 * disconnect.
 */
package com.evrebex.maxhub.screensharesdk.connection;

public interface ISessionManager {

    void blockToConnectToServer(ConnectionInfo connectionInfo, String ip, int timeout) throws
            ConnectionException, InterruptedException;

    void blockToSafemodeResponse() throws ConnectionException, InterruptedException;

    boolean isSafemodeWaiting();

    CompatibilityInfo getCompatibilityValue();

    void disconnect();

    ConnectionInfo getConnectionInfo();

    boolean isConnected();
}
