/*
 * Stand-in for the display (the large screen the phone shares with), new-protocol side: a Crcp
 * that listens on 127.0.0.1 (through the crcp stand-in, ShadowCrcp) with the SDK's own display-side
 * services on it: DeviceInfoOffer (answering with its name), EventNotifySender and
 * EventNotifyReceiver (recording the events it gets), and the receivers of the phone's mirror,
 * photos, media and touches with the sender of its own screen, so that a phone's session lists the
 * services NewProtocolMonitor looks for. Its mirror receiver's decoder takes the phone's screen
 * stream, counting the chunks and bytes and reading the video size from its SPS; endMirror ends
 * it. Its QR content (second version) and pin code are made by AirCodeManager. The media
 * receiver hands the phone's video and audio to its DisplayPlayer, which fetches the file from
 * the URL the phone sends and reports back through the receiver.
 * Its photo receiver fetches and shows each photo the phone casts (PhotoWindow). Its hotspot is in
 * range of the phone's Wi-Fi (DeviceWifi) while it runs.
 *
 * Settings (system properties): display.crcp.port, the port it listens on (default 0, any free
 * port; getPort gives the bound one); display.crcp.version, the crcp version it speaks (default
 * ShadowCrcp.VERSION; an older one is a display too old for the phone); display.name, its name;
 * display.without, the services it lacks (their class names, comma-separated, e.g. RemoteTouchServer).
 *
 * Remote control: its RemoteTouchServer records the touches it gets (touches()), and it answers the
 * control events as a display does: a request (100) is granted (200), or answered occupied (201,
 * with the holder's name) while another holds control, or failed (203) while its remote control is
 * off; a forced request (107) takes control from the holder, a phone holding it being told it is
 * replaced (202); a release (101) frees it; the features request (120) is answered with its bar
 * buttons (210). Settings: display.control.holder, the name of another who holds control from
 * the start (default none; takeOverControl does the same later); display.control "off", its remote
 * control switched off; display.features, the buttons it offers (default home,back,process,mark);
 * display.remote.version, its remote input's version (1: an old display, whose control is always on).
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
import com.evrebex.maxhub.crcp.video.receiver.IDecoderController;
import com.evrebex.maxhub.crcp.video.receiver.IDecoderFactory;
import com.evrebex.maxhub.crcp.video.receiver.MirrorReceiver;
import com.evrebex.maxhub.crcp.video.receiver.RendererDescription;
import com.evrebex.maxhub.crcp.video.receiver.ResponsMirror;
import com.evrebex.maxhub.crcp.video.sender.MirrorSender;
import com.evrebex.maxhub.deviceinfo.DeviceInfoOffer;
import com.evrebex.maxhub.deviceinfo.ShadowDeviceInfoOffer;
import com.evrebex.maxhub.eventnotifyreceiver.EventNotifyReceiver;
import com.evrebex.maxhub.eventnotifysender.EventNotifySender;
import com.evrebex.maxhub.filereceiver.media.MediaPlayReceiver;
import com.evrebex.maxhub.filereceiver.media.MediaReceiverHandler;
import com.evrebex.maxhub.filereceiver.media.OnMediaPlayListener;
import com.evrebex.maxhub.filereceiver.photo.OnPhotoBrowseListener;
import com.evrebex.maxhub.filereceiver.photo.PhotoBrowseReceiver;
import com.evrebex.maxhub.filereceiver.photo.PhotoReceiverHandler;
import com.evrebex.maxhub.host.DeviceWifi;
import com.evrebex.maxhub.host.ShadowSurfaceEncoder;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.Event;
import com.evrebex.maxhub.remotetouchclient.ShadowRemoteTouchClient;
import com.evrebex.maxhub.remotetouchserver.ITouchListener;
import com.evrebex.maxhub.remotetouchserver.RemoteTouchServer;
import com.evrebex.maxhub.remotetouchserver.ShadowRemoteTouchServer;
import com.google.gson.Gson;

import org.robolectric.shadow.api.Shadow;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class NewProtocolDisplay {
    public static final String PORT_PROPERTY = "display.crcp.port";
    public static final String VERSION_PROPERTY = "display.crcp.version";
    public static final String NAME_PROPERTY = "display.name";
    public static final String WITHOUT_PROPERTY = "display.without";
    public static final String HOLDER_PROPERTY = "display.control.holder";
    public static final String CONTROL_PROPERTY = "display.control";
    public static final String FEATURES_PROPERTY = "display.features";
    public static final String REMOTE_VERSION_PROPERTY = "display.remote.version";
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
    private static final Gson GSON = new Gson();

    private final ServiceManager serviceManager = new ServiceManager();
    private final EventNotifySender eventSender = new EventNotifySender();
    private final EventNotifyReceiver eventReceiver = new EventNotifyReceiver();
    private final Crcp crcp;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> touches = new CopyOnWriteArrayList<>();
    private final RemoteTouchServer touchServer = new RemoteTouchServer(WIDTH, HEIGHT);
    private final boolean controlOff = "off".equals(System.getProperty(CONTROL_PROPERTY));
    /** Who holds control (a name), and the session of the phone that holds it, if one does. */
    private volatile String holder = System.getProperty(HOLDER_PROPERTY);
    private volatile String holderSession;

    public NewProtocolDisplay() {
        DeviceInfoOffer deviceInfoOffer = new DeviceInfoOffer();
        deviceInfoOffer.setProperty(ShadowDeviceInfoOffer.DEVICE_NAME, System.getProperty(NAME_PROPERTY, NAME));
        eventReceiver.setListener((session, payload) -> {
            events.add(payload);
            answer(session, GSON.fromJson(payload, Event.class));
        });
        ShadowRemoteTouchServer shadowTouchServer = Shadow.extract(touchServer);
        shadowTouchServer.setVersion(Integer.parseInt(System.getProperty(REMOTE_VERSION_PROPERTY,
                "" + ShadowRemoteTouchClient.CURRENT_VERSION)));
        touchServer.setListener(new ITouchListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onTouchDown(int id, int x, int y) {
                touches.add("down " + id + " " + x + "," + y);
            }

            @Override
            public void onTouchMove(int id, int x, int y) {
                touches.add("move " + id + " " + x + "," + y);
            }

            @Override
            public void onTouchUp(int id, int x, int y) {
                touches.add("up " + id + " " + x + "," + y);
            }

            @Override
            public void onError(int err) {
                Log.w(TAG, "touch error " + err);
            }
        });
        touchServer.start();
        photoReceiver.init(this::showPhoto);
        List<String> without = Arrays.asList(System.getProperty(WITHOUT_PROPERTY, "").split(","));
        // The mirror sender's source is the display's screen, which the phone's remote control plays.
        for (Service service : new Service[] {deviceInfoOffer, eventSender, eventReceiver,
                mirrorReceiver, new MirrorSender(new DisplayScreen()), photoReceiver,
                mediaReceiver, touchServer}) {
            if (!without.contains(service.getClass().getSimpleName())) {
                serviceManager.addService(service);
            }
        }
        mediaReceiver.init(this::showMedia);
        crcp = new Crcp(UUID.randomUUID().toString(), serviceManager);
        ShadowCrcp shadowCrcp = Shadow.extract(crcp);
        shadowCrcp.setVersion(Integer.parseInt(System.getProperty(VERSION_PROPERTY, "" + ShadowCrcp.VERSION)));
        crcp.setListener(new ICrcpListener() {
            @Override
            public void onDisconnected(String session) {
                sessions.remove(session);
                if (session.equals(holderSession)) {
                    holder = null;
                    holderSession = null;
                }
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
        DeviceWifi.inRange(SSID, PASSWORD);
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

    /** The touches its RemoteTouchServer got: "down|move|up ID X,Y", in pixels of its screen. */
    public List<String> touches() {
        return touches;
    }

    /** Another takes control (forced): a phone that held it is told it is replaced. */
    public void takeOverControl(String name) {
        String replaced = holderSession;
        holder = name;
        holderSession = null;
        if (replaced != null) {
            reply(replaced, 1, 202, null);
        }
    }

    private void answer(String session, Event event) {
        if (event == null) {
            return;
        }
        int id = event.getId();
        if ((id == 100 || id == 107) && controlOff) {
            reply(session, event.getVersion(), 203, null);
        } else if (id == 100 && holder != null && !session.equals(holderSession)) {
            reply(session, event.getVersion(), 201, holder);
        } else if (id == 100 || id == 107) {
            String replaced = holderSession;
            holder = session;
            holderSession = session;
            if (replaced != null && !replaced.equals(session)) {
                reply(replaced, event.getVersion(), 202, null);
            }
            reply(session, event.getVersion(), 200, null);
        } else if (id == 101 && session.equals(holderSession)) {
            holder = null;
            holderSession = null;
        } else if (id == 120) {
            Map<String, Boolean> features = new LinkedHashMap<>();
            List<String> offered = Arrays.asList(System.getProperty(FEATURES_PROPERTY, "home,back,process,mark").split(","));
            for (String feature : new String[] {"home", "back", "process", "mark"}) {
                features.put("feature_" + feature, offered.contains(feature));
            }
            reply(session, event.getVersion(), 210, GSON.toJson(features));
        }
    }

    private void reply(String session, int version, int id, String body) {
        eventSender.sendEvent(session, GSON.toJson(new Event(version, 1, id, body)));
    }

    /** Sends an event to every phone in session. */
    public void sendEvent(String payload) {
        for (String session : sessions) {
            eventSender.sendEvent(session, payload);
        }
    }

    // Media: the phone's video and audio play on the DisplayPlayer, which answers through the receiver
    private static final int MAX_WINDOW_COUNT = 4;
    private final MediaPlayReceiver mediaReceiver = new MediaPlayReceiver();
    private final DisplayPlayer player = new DisplayPlayer(MAX_WINDOW_COUNT);

    public DisplayPlayer player() {
        return player;
    }

    private void showMedia(MediaReceiverHandler handler, String uri, String name, int mediaType) {
        int status = player.show(uri, name, new DisplayPlayer.Reports() {
            public void playing() {
                handler.sendStartMediaPlay();
            }

            public void paused() {
                handler.sendPauseMediaPlay();
            }

            public void playTime(int seconds) {
                handler.sendMediaPlayTime(seconds);
            }

            public void ended() {
                handler.sendExitMediaPlay();
            }
        });
        if (status == DisplayPlayer.SHOWN) {
            mediaReceiver.removeMediaPlayListener(handler.getSessionId());
            mediaReceiver.addMediaPlayListener(handler.getSessionId(), new OnMediaPlayListener() {
                public void onChangeVolume(int volume) {
                    player.changeVolume(volume);
                }

                public void onMediaStart() {
                    player.play();
                }

                public void onMediaPause() {
                    player.pause();
                }

                public void onMediaProgressCommand(double progress) {
                    player.seek(progress);
                }

                public void onExitMedia() {
                    player.stop();
                }
            });
            handler.sendMediaPlaySuccess();
        } else if (status == DisplayPlayer.OUT_OF_RANGE) {
            handler.sendOutOfRange(MAX_WINDOW_COUNT);
        } else {
            handler.sendMediaPlayFail();
        }
    }

    // Photos: each one shown is fetched from the URL the phone sends (PhotoWindow); its zoom and
    // close come through the session's listener; the display zooms and closes through the handler
    // of the last photo.
    private final PhotoBrowseReceiver photoReceiver = new PhotoBrowseReceiver();
    private final PhotoWindow photoWindow = new PhotoWindow(MAX_WINDOW_COUNT);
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
            handler.sendOutOfRange(MAX_WINDOW_COUNT);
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
        DeviceWifi.outOfRange(SSID);
        player.stop();
        crcp.release();
        sessions.clear();
    }
    // Mirror: the decoder that takes the phone's screen, and the display's end of it.
    private final AtomicInteger mirrorChunks = new AtomicInteger();
    private final AtomicLong mirrorBytes = new AtomicLong();
    private volatile int[] mirrorSize;
    private volatile boolean mirroring;
    private final IDecoderController screenDecoder = new IDecoderController() {
        @Override
        public RendererDescription getResolution() {
            RendererDescription size = new RendererDescription();
            size.width = WIDTH;
            size.height = HEIGHT;
            return size;
        }

        @Override
        public void keepAspectRatio(boolean keep) {
        }

        @Override
        public void teardown() {
            mirroring = false;
        }

        @Override
        public void receiveData(ByteBuffer streamData, long offset) {
            byte[] chunk = new byte[streamData.remaining()];
            streamData.get(chunk);
            mirrorChunks.incrementAndGet();
            mirrorBytes.addAndGet(chunk.length);
            int[] size = ShadowSurfaceEncoder.videoSize(chunk);
            mirrorSize = size != null ? size : mirrorSize;
        }

        @Override
        public void onNotifyTcpInfo(int event, int pacing, int window, int pacingThreshold) {
        }
    };
    private final MirrorReceiver mirrorReceiver = new MirrorReceiver(new IDecoderFactory() {
        @Override
        public String getDecoderList() {
            return "{\"codec\": [\"h264\"]}";
        }

        @Override
        public void requestMirrorVideo(String uri, String ip, boolean isLeader, int protocolVersion, ResponsMirror answer) {
            mirroring = true;
            answer.notify(screenDecoder);
        }
    });

    /** Whether the phone's screen is shown, and the chunks, bytes and video size received. */
    public boolean isMirroring() {
        return mirroring;
    }

    public int mirrorChunks() {
        return mirrorChunks.get();
    }

    public long mirrorBytes() {
        return mirrorBytes.get();
    }

    public int[] mirrorSize() {
        return mirrorSize;
    }

    /** Ends the mirror, as the display's user closes its window. */
    public void endMirror() {
        for (String session : sessions) {
            mirrorReceiver.getController().teardownFrom(session);
        }
        mirroring = false;
    }
}
