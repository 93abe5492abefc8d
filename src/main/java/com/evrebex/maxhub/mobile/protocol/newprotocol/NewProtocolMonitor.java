/*
 * Reports connection state and feature support to a MenuMonitorCallback for the new protocol. The
 * constructor hooks a frame listener into the command service held by ClientManager and an event
 * listener into EventManager. Disconnects become onDisconnectServer; events 200 and 201 become
 * remote-control success and occupied. The check methods answer from the service names CrcpManager
 * recorded at the last successful connect, so they return false before any connect.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.base.MenuMonitorService;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.Event;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.EventManager;
import com.evrebex.maxhub.mobile.protocol.transport.FrameListener;
import com.evrebex.maxhub.mobile.protocol.transport.Packet;

import java.util.List;

public class NewProtocolMonitor implements MenuMonitorService.MenuMonitorListener {
    private CommandContract.CommandListener commandService = ClientManager.getInstance().getCommandService();
    private MenuMonitorService.MenuMonitorCallback callback;
    private FrameListener disconnectListener = new FrameListener() {
        @Override
        public void onDisconnect() {
            Logger.info("NewMenuMonitorServic", "new connect monitor onDisconnectServcer");
            // Disconnects and events that arrive before setListener are dropped.
            if (callback != null) {
                callback.onDisconnectServer();
            }
        }

        // Packets are ignored; only the disconnect is used.
        @Override
        public void onPacket(Packet packet) {

        }
    };

    private EventManager.EventListener eventListener = new EventManager.EventListener() {
        @Override
        public void onEvent(Event event) {
            handleEvent(event);
        }
    };

    public NewProtocolMonitor() {
        commandService.addFrameListener(disconnectListener);
        EventManager.getInstance().addListener(eventListener);
    }

    @Override
    public void setListener(MenuMonitorService.MenuMonitorCallback callback) {
        this.callback = callback;
    }

    /**
     * Names are matched exactly, suffix included.
     */
    @Override
    public boolean checkMirrorSupport() {
        return CrcpManager.getInstance().getServices().contains("video_mirror.c");
    }

    @Override
    public boolean checkPhotoSupport() {
        return CrcpManager.getInstance().getServices().contains("photo_transfer.s");
    }

    @Override
    public boolean checkMediaSupport() {
        return CrcpManager.getInstance().getServices().contains("media_transfer.s");
    }

    /**
     * Remote control needs both the peer's input service and its mirror service; either one alone
     * gives false.
     */
    @Override
    public boolean checkRemoteControlSupport() {
        List<String> services = CrcpManager.getInstance().getServices();
        return services.contains("remote_input.s") && services.contains("video_mirror.s");
    }

    /**
     * Any event id other than 200 or 201 is ignored, as is either one while no callback is set.
     * For 201 the event body is passed on unchanged.
     */
    private void handleEvent(Event event) {
        switch (event.getId()) {
            case 200:
                if (callback != null) {
                    callback.onRemoteControlSuccess();
                }
                break;
            case 201:
                if (callback != null) {
                    callback.onRemoteControlOccupied(event.getBody());
                }
                break;
        }
    }
}
