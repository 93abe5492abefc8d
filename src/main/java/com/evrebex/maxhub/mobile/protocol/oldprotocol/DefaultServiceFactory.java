/*
 * Builds the old-protocol implementation of each service, and ClientManager picks it for a null or
 * first-version protocol string. Each call returns a new object; caching happens in ClientManager.
 * Remote touch has no implementation here.
 */
package com.evrebex.maxhub.mobile.protocol.oldprotocol;

import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.base.MediaContract;
import com.evrebex.maxhub.mobile.protocol.base.MenuMonitorService;
import com.evrebex.maxhub.mobile.protocol.base.MirrorDataSender;
import com.evrebex.maxhub.mobile.protocol.base.MirrorService2;
import com.evrebex.maxhub.mobile.protocol.base.PhotoBrowseService;
import com.evrebex.maxhub.mobile.protocol.base.PhotoMonitor;
import com.evrebex.maxhub.mobile.protocol.base.RemoteControlContract;
import com.evrebex.maxhub.mobile.protocol.base.ServiceFactory;
import com.evrebex.maxhub.mobile.protocol.media.MediaPresenter;
import com.evrebex.maxhub.mobile.protocol.mirror.MirrorController;
import com.evrebex.maxhub.mobile.protocol.photo.PhotoController;
import com.evrebex.maxhub.mobile.protocol.photo.PhotoMonitorImpl;
import com.evrebex.maxhub.mobile.protocol.transport.CommandClient;

public class DefaultServiceFactory implements ServiceFactory {
    @Override
    public CommandContract.CommandListener createCommandService() {
        return new CommandClient();
    }

    @Override
    public MirrorService2.MirrorListener createMirrorService() {
        return new MirrorController();
    }

    @Override
    public MediaContract.MediaControl createMediaControlService() {
        return new MediaPresenter();
    }

    @Override
    public PhotoBrowseService.PhotoBrowseListener createPhotoBrowseService() {
        return new PhotoController();
    }

    @Override
    public PhotoMonitor.Service createPhotoMonitorService() {
        return new PhotoMonitorImpl();
    }

    @Override
    public MenuMonitorService.MenuMonitorListener createMenuMonitorService() {
        // MenuMonitorImpl fetches the command service from ClientManager in its constructor, so
        // building it also creates the command service if that does not exist yet.
        return new MenuMonitorImpl();
    }

    @Override
    public MirrorDataSender.MirrorDataListener createMirrorDataSender() {
        // Fully qualified because the imported interface MirrorDataSender has the same simple
        // name.
        return new com.evrebex.maxhub.mobile.protocol.stream.MirrorDataSender();
    }

    @Override
    public RemoteControlContract.RemoteTouchListener createRemoteTouchService() {
        // Returns null, so ClientManager.getRemoteTouchService yields null and asks the factory
        // again on every call.
        return null;
    }
}
