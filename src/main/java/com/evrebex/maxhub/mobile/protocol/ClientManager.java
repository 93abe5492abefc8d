/*
 * A process-wide singleton holding the protocol service objects for the current connection. A
 * ServiceFactory, set by init and possibly replaced by initServiceFactory from the peer's protocol
 * version, builds each service on its first getter call. The built service is then cached until
 * disconnect clears it. Support flags for mirror, file show and remote control are fixed once in
 * the constructor by probing whether certain classes are present. init must run before any service
 * getter, since serviceFactory is null until then.
 */
package com.evrebex.maxhub.mobile.protocol;

import android.content.Context;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.aircode.AirCodeManager;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.DefaultServiceFactory;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.base.MediaContract;
import com.evrebex.maxhub.mobile.protocol.base.MenuMonitorService;
import com.evrebex.maxhub.mobile.protocol.base.MirrorDataSender;
import com.evrebex.maxhub.mobile.protocol.base.MirrorService2;
import com.evrebex.maxhub.mobile.protocol.base.PhotoBrowseService;
import com.evrebex.maxhub.mobile.protocol.base.PhotoMonitor;
import com.evrebex.maxhub.mobile.protocol.base.RemoteControlContract;
import com.evrebex.maxhub.mobile.protocol.base.ServiceFactory;
import com.evrebex.maxhub.mobile.protocol.newprotocol.NewProtocolFactory;

public class ClientManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ClientManager instance;

    private Context context;
    /**
     * Null until init; every service getter dereferences it.
     */
    private ServiceFactory serviceFactory;
    private boolean supportMirror = false; // 是否支持镜像
    private boolean supportFileShow = false; // 是否支持文件演示
    private boolean supportRemoteControl = false; // 是否支持远程遥控

    /**
     * Each service is cached here after its first creation. Replacing serviceFactory does not
     * touch services already cached, which stay in use until disconnect clears them.
     */
    private CommandContract.CommandListener commandService;
    private MirrorService2.MirrorListener mirrorService;
    private MediaContract.MediaControl mediaControlService;
    private PhotoBrowseService.PhotoBrowseListener photoBrowseService;
    private PhotoMonitor.Service photoMonitorService;
    private MenuMonitorService.MenuMonitorListener menuMonitorService;
    private MirrorDataSender.MirrorDataListener mirrorDataSender;
    private RemoteControlContract.RemoteTouchListener remoteTouchService;

    public static ClientManager getInstance() {
        if (instance == null) {
            synchronized (ClientManager.class) {
                if (instance == null) {
                    instance = new ClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the new-protocol factory as the default; initServiceFactory may override it once the
     * protocol version is known.
     */
    public void init(Context context) {
        this.context = context;
        serviceFactory = new NewProtocolFactory(); // 默认使用新协议
    }

    public boolean isSupportMirror() {
        return supportMirror;
    }

    public boolean isSupportFileShow() { return supportFileShow; }

    public boolean isSupportRemoteControl() { return supportRemoteControl; }

    public Context getContext() {
        return context;
    }

    /**
     * Only drops the context; the factory and any cached services remain.
     */
    public void destroy() {
        context = null;
    }

    /**
     * Returns false when no command service has been built yet, without creating one.
     */
    public boolean isConnected() {
        return commandService != null && commandService.isConnected();
    }

    /**
     * The command service is disconnected and the mirror sender stopped before their references
     * are dropped. The menu monitor loses its listener so it stops delivering callbacks. The next
     * getter calls then build fresh services from the current factory.
     */
    public void disconnect() {
        Logger.log("ClientManager", "client disconnect");
        if (commandService != null) {
            commandService.disconnect();
            commandService = null;
        }

        if (mirrorDataSender != null) {
            mirrorDataSender.stopTransfer();
            mirrorDataSender = null;
        }

        mirrorService = null;
        mediaControlService = null;
        photoBrowseService = null;
        photoMonitorService = null;
        remoteTouchService = null;

        if (menuMonitorService != null) {
            menuMonitorService.setListener(null);
            menuMonitorService = null;
        }
    }

    public void initServiceFactory(String pVersion) {
        Logger.log("ClientManager", "potocoal version:" + pVersion);
        // A null or first-version string selects the old-protocol factory and a second-version
        // string the new one. Any other version keeps the current factory unchanged.
        if (pVersion == null || AirCodeManager.isFirstVersion(pVersion)) {
            serviceFactory = new DefaultServiceFactory();
        } else if (AirCodeManager.isSecondVersion(pVersion)) {
            serviceFactory = new NewProtocolFactory();
        }
    }

    public CommandContract.CommandListener getCommandService() {
        if (commandService == null) {
            commandService = serviceFactory.createCommandService();
        }
        return commandService;
    }

    public MirrorService2.MirrorListener getMirrorService() {
        if (mirrorService == null) {
            mirrorService = serviceFactory.createMirrorService();
        }
        return mirrorService;
    }

    public MediaContract.MediaControl getMediaControlService() {
        if (mediaControlService == null) {
            mediaControlService = serviceFactory.createMediaControlService();
        }
        return mediaControlService;
    }

    public PhotoBrowseService.PhotoBrowseListener getPhotoBrowseService() {
        if (photoBrowseService == null) {
            photoBrowseService = serviceFactory.createPhotoBrowseService();
        }
        return photoBrowseService;
    }

    public PhotoMonitor.Service getPhotoMonitorService() {
        if (photoMonitorService == null) {
            photoMonitorService = serviceFactory.createPhotoMonitorService();
        }
        return photoMonitorService;
    }

    public MenuMonitorService.MenuMonitorListener getMenuMonitorService() {
        if (menuMonitorService == null) {
            menuMonitorService = serviceFactory.createMenuMonitorService();
        }
        return menuMonitorService;
    }

    public MirrorDataSender.MirrorDataListener getMirrorDataSender() {
        if (mirrorDataSender == null) {
            mirrorDataSender = serviceFactory.createMirrorDataSender();
        }
        return mirrorDataSender;
    }

    public RemoteControlContract.RemoteTouchListener getRemoteTouchService() {
        if (remoteTouchService == null) {
            remoteTouchService = serviceFactory.createRemoteTouchService();
        }
        return remoteTouchService;
    }

    /**
     * Class.forName initializes each class it finds, so the static initializers of the probed
     * classes run here, once, when the singleton is built.
     */
    private ClientManager() {
        checkMirrorSupport();
        checkFileShowSupport();
        checkRemoteControlSupport();
        Logger.log("ClientManager", "isSupportMirror:" + supportMirror);
        Logger.log("ClientManager", "isSupportFileShow:" + supportFileShow);
        Logger.log("ClientManager", "isSupportRemoteControl:" + supportRemoteControl);
    }

    private void checkMirrorSupport() {
        boolean mirror = true;
        try {
            Class.forName("com.evrebex.maxhub.crcp.video.sender.MirrorSender");
        } catch (ClassNotFoundException e) {
            mirror = false;
        }
        supportMirror = mirror;
    }

    private void checkFileShowSupport() {
        boolean fileShow = true;
        try {
            Class.forName("com.evrebex.maxhub.filesender.photo.PhotoBrowseManager");
        } catch (ClassNotFoundException e) {
            fileShow = false;
        }
        supportFileShow = fileShow;
    }
    
    /**
     * All four classes must load; the first missing one sets the flag to false.
     */
    private void checkRemoteControlSupport() {
        boolean remoteControl = true;
        try {
            Class.forName("com.evrebex.maxhub.crcp.video.receiver.MirrorReceiver");
            Class.forName("com.evrebex.maxhub.eventnotifyreceiver.EventNotifyReceiver");
            Class.forName("com.evrebex.maxhub.eventnotifysender.EventNotifySender");
            Class.forName("com.evrebex.maxhub.remotetouchclient.RemoteTouchClient");
        } catch (ClassNotFoundException e) {
            remoteControl = false;
        }
        supportRemoteControl = remoteControl;
    }
}
