/*
 * Declares queries on the features the display supports, whose events go to the MenuMonitorCallback
 * set through setListener.
 */
package com.evrebex.maxhub.mobile.protocol.base;

public class MenuMonitorService {
    public interface MenuMonitorListener {
        boolean checkMirrorSupport();

        boolean checkMediaSupport();

        boolean checkPhotoSupport();

        boolean checkRemoteControlSupport();

        void setListener(MenuMonitorCallback remoteControlListener);
    }

    public interface MenuMonitorCallback {

        void onDisconnectServer();

        /**
         * The occupied event carries the name of whoever holds control.
         */
        void onRemoteControlOccupied(String name);

        void onRemoteControlSuccess();

    }

}
