/*
 * Supplies the new-protocol (CRCP) implementation of every ServiceFactory service, building a
 * fresh object on each call. Construction has side effects. NewCommandService registers with the
 * CrcpManager singleton, creating it on first use. NewProtocolMonitor registers with EventManager
 * and with the command service that ClientManager already holds, so that command service must
 * exist before createMenuMonitorService is called.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol;

import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.base.MediaContract;
import com.evrebex.maxhub.mobile.protocol.base.MenuMonitorService;
import com.evrebex.maxhub.mobile.protocol.base.MirrorDataSender;
import com.evrebex.maxhub.mobile.protocol.base.MirrorService2;
import com.evrebex.maxhub.mobile.protocol.base.PhotoBrowseService;
import com.evrebex.maxhub.mobile.protocol.base.PhotoMonitor;
import com.evrebex.maxhub.mobile.protocol.base.RemoteControlContract;
import com.evrebex.maxhub.mobile.protocol.base.ServiceFactory;
import com.evrebex.maxhub.mobile.protocol.newprotocol.command.NewCommandService;
import com.evrebex.maxhub.mobile.protocol.newprotocol.media.MediaControlService;
import com.evrebex.maxhub.mobile.protocol.newprotocol.photo.EmptyPhotoMonitorService;
import com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.NewMirrorService;
import com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.sender.MirrorDataForwarder;
import com.evrebex.maxhub.mobile.protocol.newprotocol.photo.NewPhotoBrowseService;
import com.evrebex.maxhub.mobile.protocol.newprotocol.remotecontrol.RemoteControlController;

public class NewProtocolFactory implements ServiceFactory {
    @Override
    public CommandContract.CommandListener createCommandService() {
        // Each instance adds its own connection listener to CrcpManager.
        return new NewCommandService();
    }

    @Override
    public MirrorService2.MirrorListener createMirrorService() {
        return new NewMirrorService();
    }

    @Override
    public MediaContract.MediaControl createMediaControlService() {
        return new MediaControlService();
    }

    @Override
    public PhotoBrowseService.PhotoBrowseListener createPhotoBrowseService() {
        return new NewPhotoBrowseService();
    }

    @Override
    public PhotoMonitor.Service createPhotoMonitorService() {
        return new EmptyPhotoMonitorService();
    }

    @Override
    public MenuMonitorService.MenuMonitorListener createMenuMonitorService() {
        // Each call registers another frame listener and event listener, so calling it twice
        // delivers disconnects and events to both monitors.
        return new NewProtocolMonitor();
    }

    @Override
    public MirrorDataSender.MirrorDataListener createMirrorDataSender() {
        return new MirrorDataForwarder();
    }

    @Override
    public RemoteControlContract.RemoteTouchListener createRemoteTouchService() {
        return new RemoteControlController();
    }
}
