/*
 * Single access point that hands out one implementation of each contract in this package:
 * connection, mirroring, media, photo, transfer, remote input, photo monitor and remote control.
 */
package com.evrebex.maxhub.mobile.protocol.base;

public interface ServiceFactory {
    CommandContract.CommandListener createCommandService();

    MirrorService2.MirrorListener createMirrorService();

    MediaContract.MediaControl createMediaControlService();

    PhotoBrowseService.PhotoBrowseListener createPhotoBrowseService();

    MirrorDataSender.MirrorDataListener createMirrorDataSender();

    RemoteControlContract.RemoteTouchListener createRemoteTouchService();

    PhotoMonitor.Service createPhotoMonitorService();

    MenuMonitorService.MenuMonitorListener createMenuMonitorService();
}
