/*
 * Single access point that hands out one implementation of each contract in this package:
 * connection, mirroring, media, photo, transfer, remote input, photo monitor and remote control.
 */
package com.evrebex.maxhub.mobile.protocol.base;

public interface ServiceFactory {
    CommandContract.CommandListener getConnectionService();

    MirrorService2.MirrorListener getMirrorService();

    MediaContract.MediaControl getMediaService();

    PhotoBrowseService.PhotoBrowseListener getPhotoService();

    MirrorDataSender.MirrorDataListener getTransferService();

    RemoteControlContract.RemoteTouchListener getRemoteInputService();

    PhotoMonitor.Service getPhotoMonitorService();

    MenuMonitorService.MenuMonitorListener getRemoteControlService();
}
