/*
 * Declares queries on remote-control state, whose events go to the RemoteControlListener set
 * through setRemoteControlListener.
 */
package com.evrebex.maxhub.mobile.protocol.base;

public class MenuMonitorService {
    public interface MenuMonitorListener {
        boolean isControlling();

        boolean isOccupied();

        boolean isFeatureEnabled();

        boolean isReady();

        void setRemoteControlListener(RemoteControlListener remoteControlListener);
    }

    public interface RemoteControlListener {

        void onDisconnectServer();

        /**
         * The occupied event carries a string, input.
         */
        void onRemoteControlOccupied(String input);

        void onRemoteControlSuccess();

    }

}
