/*
 * Stand-in for the native side that every crcp service shares (the base of the libraries
 * crcp-android, event_notify_android, device_info_android, mirror_video_android, remote_touch and
 * file_transfer_android), as a Robolectric shadow of Service: a service's name, the name of its
 * partner on the other end, and its message channel over the session socket of ShadowCrcp.
 *
 * A service sends a message (a method name and its arguments) with send(session, method, args);
 * the peer's partner service gets it in onMessage(session, method, args) on that session's reader
 * thread. A service class with no shadow of its own has this one: it is named and offered, and the
 * messages that reach it are dropped. Its own shadow (extending this one) handles them.
 */
package com.evrebex.maxhub.crcp;

import android.util.Log;

import com.evrebex.maxhub.crcp.video.receiver.MirrorReceiver;
import com.evrebex.maxhub.crcp.video.sender.MirrorSender;
import com.evrebex.maxhub.deviceinfo.DeviceInfoOffer;
import com.evrebex.maxhub.eventnotifyreceiver.EventNotifyReceiver;
import com.evrebex.maxhub.eventnotifysender.EventNotifySender;
import com.evrebex.maxhub.filereceiver.media.MediaPlayReceiver;
import com.evrebex.maxhub.filereceiver.photo.PhotoBrowseReceiver;
import com.evrebex.maxhub.filesender.media.MediaPlaySender;
import com.evrebex.maxhub.filesender.photo.PhotoBrowseSender;
import com.evrebex.maxhub.remotetouchclient.RemoteTouchClient;
import com.evrebex.maxhub.remotetouchserver.RemoteTouchServer;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

@Implements(Service.class)
public class ShadowService {
    private static final String TAG = "CrcpService";
    private static final AtomicLong HANDLES = new AtomicLong();

    /**
     * Each service class: its name, and the name of the service it talks to on the other end. A
     * session lists the local names whose partner the peer offers, so the phone's list holds the
     * names that NewProtocolMonitor looks for when the display has the partners.
     */
    private static final Map<Class<?>, String[]> NAMES = new HashMap<>();

    static {
        NAMES.put(DeviceInfoOffer.class, new String[] {"device_info", "device_info"});
        NAMES.put(EventNotifySender.class, new String[] {"event_notify.s", "event_notify.r"});
        NAMES.put(EventNotifyReceiver.class, new String[] {"event_notify.r", "event_notify.s"});
        NAMES.put(MirrorSender.class, new String[] {"video_mirror.c", "video_mirror.s"});
        NAMES.put(MirrorReceiver.class, new String[] {"video_mirror.s", "video_mirror.c"});
        NAMES.put(PhotoBrowseSender.class,
                new String[] {PhotoBrowseSender.getServiceName(), PhotoBrowseReceiver.getServiceName()});
        NAMES.put(PhotoBrowseReceiver.class,
                new String[] {PhotoBrowseReceiver.getServiceName(), PhotoBrowseSender.getServiceName()});
        NAMES.put(MediaPlaySender.class,
                new String[] {MediaPlaySender.getServiceName(), MediaPlayReceiver.getServiceName()});
        NAMES.put(MediaPlayReceiver.class,
                new String[] {MediaPlayReceiver.getServiceName(), MediaPlaySender.getServiceName()});
        NAMES.put(RemoteTouchClient.class, new String[] {RemoteTouchClient.getServiceId(), "remote_input.r"});
        NAMES.put(RemoteTouchServer.class, new String[] {"remote_input.r", RemoteTouchClient.getServiceId()});
    }

    @RealObject
    private Service service;

    /** The service manager this service was added to; its Crcp carries the messages. */
    volatile ShadowServiceManager manager;

    /** A non-zero native handle, for the createNativeInstance of a service's shadow. */
    protected static long newHandle() {
        return HANDLES.incrementAndGet();
    }

    public String getName() {
        String[] names = NAMES.get(service.getClass());
        return names == null ? null : names[0];
    }

    String getPartnerName() {
        String[] names = NAMES.get(service.getClass());
        return names == null ? null : names[1];
    }

    /**
     * Sends a message to this service's partner on the session's other end; false when this
     * service is not on a Crcp or the session is not open.
     */
    protected boolean send(String session, String method, Object... args) {
        ShadowServiceManager serviceManager = manager;
        ShadowCrcp crcp = serviceManager == null ? null : serviceManager.crcp;
        return crcp != null && crcp.send(session, getPartnerName(), method, args);
    }

    /**
     * Sends a message to this service's partner on each open session whose peer offers it, for a
     * service whose calls name no session (none while not on a Crcp).
     */
    protected void sendToAll(String method, Object... args) {
        ShadowServiceManager serviceManager = manager;
        ShadowCrcp crcp = serviceManager == null ? null : serviceManager.crcp;
        if (crcp != null) {
            for (String session : crcp.sessionsWith(getName())) {
                send(session, method, args);
            }
        }
    }

    /** A message from the partner service on the session's other end. */
    protected void onMessage(String session, String method, Object[] args) {
        Log.w(TAG, getName() + " does not handle " + method);
    }
}
