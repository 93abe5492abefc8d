/*
 * Old-protocol menu monitor that turns connection loss into onDisconnectServer calls on its
 * callback. Its constructor registers a frame listener on the command service shared through
 * ClientManager and a timeout listener on StatusReporter. A disconnect from either source reaches
 * the same callback. Packets are received but ignored.
 */
package com.evrebex.maxhub.mobile.protocol.oldprotocol;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.base.MenuMonitorService;
import com.evrebex.maxhub.mobile.protocol.heartbeat.StatusReporter;
import com.evrebex.maxhub.mobile.protocol.transport.FrameListener;
import com.evrebex.maxhub.mobile.protocol.transport.Packet;

/**
 * Menu monitor for the old protocol. Mirror, media and photo are reported as always supported and
 * remote control as never, and only disconnects are forwarded.
 */
public class MenuMonitorImpl implements MenuMonitorService.MenuMonitorListener {

    private CommandContract.CommandListener commandService;
    /**
     * Null until setListener; ClientManager.disconnect sets it back to null so later events are
     * dropped.
     */
    private MenuMonitorService.MenuMonitorCallback listener;

    public MenuMonitorImpl() {
        // Goes through ClientManager so this monitor watches the same cached command service that
        // other services use.
        commandService = ClientManager.getInstance().getCommandService();
        commandService.addFrameListener(frameListener);
        StatusReporter.getInstance().setListener(statusListener);
    }

    @Override
    public void setListener(MenuMonitorService.MenuMonitorCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean checkMirrorSupport() {
        return true;
    }

    @Override
    public boolean checkMediaSupport() {
        return true;
    }

    @Override
    public boolean checkPhotoSupport() {
        return true;
    }

    @Override
    public boolean checkRemoteControlSupport() {
        return false;
    }

    private StatusReporter.TimeoutListener statusListener = new StatusReporter.TimeoutListener() {
        @Override
        public void onTimeout() {
            if (listener != null) {
                listener.onDisconnectServer();
            }
        }
    };

    private FrameListener frameListener = new FrameListener() {
        @Override
        public void onPacket(Packet packet) {
        }

        @Override
        public void onDisconnect() {
            if (listener != null) {
                listener.onDisconnectServer();
            }
        }
    };
}
