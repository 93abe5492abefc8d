package com.evrebex.maxhub.mobile.protocol.oldprotocol;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.base.MenuMonitorService;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.status.StatusReporter;
import com.evrebex.maxhub.mobile.protocol.transport.FrameListener;
import com.evrebex.maxhub.mobile.protocol.transport.Packet;

/**
 * Menu monitor for the old protocol. The menu is reported as always enabled, visible, showing and
 * unlocked, and only disconnects are forwarded.
 */
public class MenuMonitorImpl implements MenuMonitorService.MenuMonitorListener {

    private CommandContract.CommandListener commandService;
    private MenuMonitorService.Callback listener;

    /**
     * Builds or reuses the shared command service, so ClientManager.init must already have run.
     * The listeners are never removed, so they last as long as the command service and the
     * reporter keep them.
     */
    public MenuMonitorImpl() {
        commandService = ClientManager.getInstance().getCommandService();
        commandService.addFrameListener(frameListener);
        StatusReporter.getInstance().addListener(statusListener);
    }

    @Override
    public void setListener(MenuMonitorService.Callback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isMenuEnabled() {
        return true;
    }

    @Override
    public boolean isMenuVisible() {
        return true;
    }

    @Override
    public boolean isMenuShowing() {
        return true;
    }

    @Override
    public boolean isMenuLocked() {
        return false;
    }

    private StatusReporter.StatusListener statusListener = new StatusReporter.StatusListener() {
        @Override
        public void onDisconnect() {
            if (listener != null) {
                listener.onDisconnectServer();
            }
        }
    };

    /**
     * Packets are ignored. A disconnect can arrive both from here and from StatusReporter, so the
     * callback may fire twice.
     */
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
