/*
 * Stand-in for the display (the large screen the phone shares with), new-protocol side: a Crcp
 * that listens on 127.0.0.1 (through the crcp stand-in, ShadowCrcp) with the SDK's own display-side
 * services on it: DeviceInfoOffer (answering with its name), EventNotifySender and
 * EventNotifyReceiver (recording the events it gets), and the receivers of the phone's mirror,
 * photos, media and touches with the sender of its own screen, so that a phone's session lists the
 * services NewProtocolMonitor looks for. Its photo receiver fetches and shows each photo the phone
 * casts (PhotoWindow). Its QR content (second version) and pin code are made by
 * AirCodeManager.
 *
 * Settings (system properties): display.crcp.port, the port it listens on (default 0, any free
 * port; getPort gives the bound one); display.crcp.version, the crcp version it speaks (default
 * ShadowCrcp.VERSION; an older one is a display too old for the phone); display.name, its name;
 * display.without, the services it lacks (their class names, comma-separated, e.g. RemoteTouchServer).
 */
package com.evrebex.maxhub.host.display;

import android.util.Log;

import com.evrebex.maxhub.aircode.AirCodeManager;
import com.evrebex.maxhub.crcp.AcceptCallback;
import com.evrebex.maxhub.crcp.Crcp;
import com.evrebex.maxhub.crcp.ICrcpListener;
import com.evrebex.maxhub.crcp.Service;
import com.evrebex.maxhub.crcp.ServiceManager;
import com.evrebex.maxhub.crcp.ShadowCrcp;
import com.evrebex.maxhub.crcp.video.receiver.MirrorReceiver;
import com.evrebex.maxhub.crcp.video.sender.MirrorSender;
import com.evrebex.maxhub.deviceinfo.DeviceInfoOffer;
import com.evrebex.maxhub.deviceinfo.ShadowDeviceInfoOffer;
import com.evrebex.maxhub.eventnotifyreceiver.EventNotifyReceiver;
import com.evrebex.maxhub.eventnotifysender.EventNotifySender;
import com.evrebex.maxhub.filereceiver.media.MediaPlayReceiver;
import com.evrebex.maxhub.filereceiver.photo.OnPhotoBrowseListener;
import com.evrebex.maxhub.filereceiver.photo.PhotoBrowseReceiver;
import com.evrebex.maxhub.filereceiver.photo.PhotoReceiverHandler;
import com.evrebex.maxhub.remotetouchserver.RemoteTouchServer;

import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewProtocolDisplay {
    public static final String PORT_PROPERTY = "display.crcp.port";
    public static final String VERSION_PROPERTY = "display.crcp.version";
    public static final String NAME_PROPERTY = "display.name";
    public static final String WITHOUT_PROPERTY = "display.without";
    public static final String NAME = "Meeting room display";
    /** The Wi-Fi network the display is on, as its QR content names it. */
    public static final String SSID = "Display stand-in";
    public static final String PASSWORD = "stand-in-pass";
    /** The second (new) protocol version, as AirCodeManager.isSecondVersion takes it. */
    public static final String QR_VERSION = "2";
    public static final String HOST = "127.0.0.1";
    public static final int WIDTH = 1920;
    public static final int HEIGHT = 1080;
    private static final int MAX_SESSIONS = 4;
    private static final String TAG = "NewProtocolDisplay";

    private final ServiceManager serviceManager = new ServiceManager();
    private final EventNotifySender eventSender = new EventNotifySender();
    private final EventNotifyReceiver eventReceiver = new EventNotifyReceiver();
    private final Crcp crcp;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final List<String> events = new CopyOnWriteArrayList<>();

    public NewProtocolDisplay() {
        DeviceInfoOffer deviceInfoOffer = new DeviceInfoOffer();
        deviceInfoOffer.setProperty(ShadowDeviceInfoOffer.DEVICE_NAME, System.getProperty(NAME_PROPERTY, NAME));
        eventReceiver.setListener((session, payload) -> events.add(payload));
        photoReceiver.init(this::showPhoto);
        List<String> without = Arrays.asList(System.getProperty(WITHOUT_PROPERTY, "").split(","));
        // The mirror receiver's decoder factory comes with mirroring, the mirror sender's screen
        // source with remote control.
        for (Service service : new Service[] {deviceInfoOffer, eventSender, eventReceiver,
                new MirrorReceiver(null), new MirrorSender(null), photoReceiver,
                new MediaPlayReceiver(), new RemoteTouchServer(WIDTH, HEIGHT)}) {
            if (!without.contains(service.getClass().getSimpleName())) {
                serviceManager.addService(service);
            }
        }
        crcp = new Crcp(UUID.randomUUID().toString(), serviceManager);
        ShadowCrcp shadowCrcp = Shadow.extract(crcp);
        shadowCrcp.setVersion(Integer.parseInt(System.getProperty(VERSION_PROPERTY, "" + ShadowCrcp.VERSION)));
        crcp.setListener(new ICrcpListener() {
            @Override
            public void onDisconnected(String session) {
                sessions.remove(session);
            }

            @Override
            public void onError(String session, int errorCode) {
                Log.w(TAG, "session " + session + " error " + errorCode);
            }

            @Override
            public void onAuthing(String session, boolean isIpExist, int isSessionOff) {
            }
        });
    }

    public NewProtocolDisplay start() {
        int port = Integer.parseInt(System.getProperty(PORT_PROPERTY, "0"));
        if (!crcp.listen(HOST, port, MAX_SESSIONS, new AcceptCallback() {
            @Override
            public void onAccepted(String session, String[] services) {
                sessions.add(session);
            }
        })) {
            throw new IllegalStateException("the display cannot listen on " + HOST + ":" + port);
        }
        return this;
    }

    public int getPort() {
        return crcp.getListenPort();
    }

    public String getQrcodeContent() {
        return AirCodeManager.generateQrcodeContent(QR_VERSION, HOST, HOST, getPort(), SSID, PASSWORD);
    }

    public String getPinCode() {
        return AirCodeManager.generatePinCode(HOST, getPort());
    }

    /** The open sessions' ids. */
    public Set<String> sessions() {
        return sessions;
    }

    /** The payloads of the events received, in order. */
    public List<String> events() {
        return events;
    }

    /** Sends an event to every phone in session. */
    public void sendEvent(String payload) {
        for (String session : sessions) {
            eventSender.sendEvent(session, payload);
        }
    }

    // Photos: each one shown is fetched from the URL the phone sends (PhotoWindow); its zoom and
    // close come through the session's listener; the display zooms and closes through the handler
    // of the last photo.
    private final PhotoBrowseReceiver photoReceiver = new PhotoBrowseReceiver();
    private final PhotoWindow photoWindow = new PhotoWindow();
    private volatile PhotoReceiverHandler photoHandler;

    public PhotoWindow photoWindow() {
        return photoWindow;
    }

    private void showPhoto(PhotoReceiverHandler handler, String uri, double maxZoomIn) {
        photoReceiver.removePhotoBrowseListener(handler.getSessionId());
        photoReceiver.addPhotoBrowseListener(handler.getSessionId(), new OnPhotoBrowseListener() {
            @Override
            public void onScale(double scale, double centerX, double centerY) {
                photoWindow.zoom(scale, centerX, centerY);
            }

            @Override
            public void onStop() {
                photoWindow.close();
            }
        });
        photoHandler = handler;
        int result = photoWindow.show(uri);
        if (result == PhotoWindow.SHOWN) {
            handler.sendPhotoSuccess();
        } else if (result == PhotoWindow.NO_WINDOW) {
            handler.sendOutOfRange(OldProtocolDisplay.MAX_WINDOW_COUNT);
        } else {
            handler.sendPhotoFail();
        }
    }

    public void zoomPhoto(double scale, double centerX, double centerY) {
        photoWindow.zoom(scale, centerX, centerY);
        photoHandler.sendScale(scale, centerX, centerY);
    }

    public void closePhoto() {
        photoWindow.close();
        photoHandler.exit();
    }

    /** Switches the display off: its links drop at once, as when it leaves the network. */
    public void stop() {
        crcp.release();
        sessions.clear();
    }
}
