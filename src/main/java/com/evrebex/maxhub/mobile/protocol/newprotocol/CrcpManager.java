/*
 * Holds the app's single CRCP endpoint. The constructor registers a device-info service, plus
 * mirror, file-show and remote-control services according to the ClientManager support flags. It
 * then builds the Crcp instance under a device id kept in DeviceUuidStore. On a successful connect
 * the session id and the peer's service names are recorded before EventManager reception starts.
 * Disconnects and errors from Crcp fan out to every ConnectionListener added through addListener.
 * The service getters return null for any feature whose flag was off when the singleton was built.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol;

import android.text.TextUtils;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.crcp.ConnectCallback;
import com.evrebex.maxhub.crcp.Crcp;
import com.evrebex.maxhub.crcp.ICrcpListener;
import com.evrebex.maxhub.crcp.ServiceManager;
import com.evrebex.maxhub.crcp.video.receiver.MirrorReceiver;
import com.evrebex.maxhub.crcp.video.sender.MirrorSender;
import com.evrebex.maxhub.deviceinfo.DeviceInfoOffer;
import com.evrebex.maxhub.eventnotifyreceiver.EventNotifyReceiver;
import com.evrebex.maxhub.eventnotifysender.EventNotifySender;
import com.evrebex.maxhub.filesender.media.MediaPlaySender;
import com.evrebex.maxhub.filesender.photo.PhotoBrowseSender;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.EventManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.sender.MirrorEncoderFactory;
import com.evrebex.maxhub.mobile.protocol.newprotocol.decoder.MirrorDecoderFactory;
import com.evrebex.maxhub.mobile.protocol.prefs.DeviceUuidStore;
import com.evrebex.maxhub.remotetouchclient.RemoteTouchClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrcpManager {
    private Crcp crcp;
    private ServiceManager serviceManager;

    //mirror
    private MirrorSender mirrorSender;

    //PhotoBrowse
    private PhotoBrowseSender photoBrowseSender;

    //remote control
    private MirrorReceiver mirrorReceiver;
    private RemoteTouchClient remoteTouchClient;

    //eventnotify
    private EventNotifySender eventNotifySender;
    private EventNotifyReceiver eventNotifyReceiver;

    //deviceinfo
    private DeviceInfoOffer deviceInfoOffer;

    //mediaplay
    private MediaPlaySender mediaPlaySender;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    private volatile static CrcpManager instance;

    /**
     * Set from the connect callback and read by closeSession and getSessionId, possibly on another
     * thread; null until the first successful connect.
     */
    private volatile String sessionId;

    /**
     * Bridges Crcp session events to the registered ConnectionListeners; authentication progress
     * is ignored.
     */
    private ICrcpListener crcpListener = new ICrcpListener() {
        @Override
        public void onDisconnected(String sessionId) {
            Logger.info("CrcpManager", "crcp has disconnected:" + sessionId);
            for (ConnectionListener listener : listeners) {
                listener.onDisconnected(sessionId);
            }
        }

        @Override
        public void onError(String sessionId, int error) {
            Logger.info("CrcpManager", "crcp has error:" + sessionId + ", code:" + error);
            for (ConnectionListener listener : listeners) {
                listener.onError(sessionId, error);
            }
        }

        @Override
        public void onAuthing(String sessionId, boolean status, int code) {
        }
    };

    /**
     * Copied on each change, so a listener added or removed while a callback iterates the list on
     * the network thread counts from the next callback.
     */
    private List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Service names the peer reported on the last successful connect; NewProtocolMonitor checks
     * feature support against this list. It is empty before any connect.
     */
    private List<String> services = new ArrayList<>();

    /**
     * Support flags are read once here, so a flag changed later does not add or remove services
     * for this singleton.
     */
    private CrcpManager() {
        init();
        serviceManager = new ServiceManager();
        deviceInfoOffer = new DeviceInfoOffer();
        serviceManager.addService(deviceInfoOffer);
        if (ClientManager.getInstance().isSupportMirror()) {
            mirrorSender = new MirrorSender(MirrorEncoderFactory.getInstance());
            serviceManager.addService(mirrorSender);
        }
        if (ClientManager.getInstance().isSupportFileShow()) {
            photoBrowseSender = new PhotoBrowseSender();
            mediaPlaySender = new MediaPlaySender();
            serviceManager.addService(photoBrowseSender);
            serviceManager.addService(mediaPlaySender);
        }
        // Remote control registers four services together: touch input, a mirror receiver, and an
        // event-notify sender and receiver.
        if (ClientManager.getInstance().isSupportRemoteControl()) {
            remoteTouchClient = new RemoteTouchClient();
            eventNotifySender = new EventNotifySender();
            eventNotifyReceiver = new EventNotifyReceiver();
            mirrorReceiver = new MirrorReceiver(MirrorDecoderFactory.getInstance());
            serviceManager.addService(remoteTouchClient);
            serviceManager.addService(mirrorReceiver);
            serviceManager.addService(eventNotifySender);
            serviceManager.addService(eventNotifyReceiver);
        }

        // the stored device id is the local crcp id; one is generated and saved on first use
        String deviceId = DeviceUuidStore.getDeviceUuid(ClientManager.getInstance().getContext());
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            DeviceUuidStore.saveDeviceUuid(ClientManager.getInstance().getContext(), deviceId);
        }
        // Crcp is built after every enabled service has been added, so the manager it receives
        // already holds them all.
        crcp = new Crcp(deviceId.toString(), serviceManager);
        crcp.setListener(crcpListener);
        Logger.info("CrcpManager", "sessionId: " + deviceId);
    }

    private void init() {
    }

    /**
     * The unsynchronized null check skips the lock once the instance exists; the second check
     * inside the lock stops two threads that both saw null from building two managers.
     */
    public static CrcpManager getInstance() {
        if (instance == null) {
            synchronized (CrcpManager.class) {
                if (instance == null) {
                    instance = new CrcpManager();
                }
            }
        }
        return instance;
    }

    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public String getSessionId() {
        Logger.debug("CrcpManager", "mSessionId =" + sessionId);
        return sessionId;
    }

    public void connect(String ip, int port, final ConnectResultListener listener) {

        Logger.info("CrcpManager", "start connect\uff0cip:" + ip + ",port:" + port);
        // The heartbeat timeout is set again on every connect call, before the attempt starts.
        crcp.setHeartBeatTimeout(13000);

        crcp.connect(ip, port, new ConnectCallback() {
            @Override
            public void onConnected(String sessionId, String[] services) {
                // The services list is rebuilt before startReceiving and onConnected. Code
                // reacting to the connection therefore sees the new peer's services. The
                // compatibility result is delivered after onConnected.
                CrcpManager.this.sessionId = sessionId;
                CrcpManager.this.services.clear();
                Logger.info("CrcpManager", "crcp callback connect succuess, session id:" + sessionId + ",support service:");
                for (String service : services) {
                    Logger.info("CrcpManager", "service:" + service);
                    CrcpManager.this.services.add(service);
                }

                EventManager.getInstance().startReceiving();
                listener.onConnected();
                // Compatibility is checked against the new session only after the listener has
                // been told of the connection.
                int result = crcp.checkLocalCompatibility(sessionId);
                listener.onCompatibilityChecked(result);
            }

            @Override
            public void onError(int error) {
                // On failure sessionId and services keep their values from any earlier connection.
                Logger.info("CrcpManager", "crcp callback connect error, code:" + error);
                listener.onConnectError(error);
            }
        });
    }

    public void closeSession() {
        // With no session id from a successful connect there is nothing to close, so the call does
        // nothing.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        Logger.info("CrcpManager", "close session:" + sessionId);
        crcp.closeSession(sessionId);
    }

    /**
     * Returns the live list itself; the next successful connect clears and refills it.
     */
    public List<String> getServices() {
        return services;
    }

    public MirrorSender getMirrorSender() {
        return mirrorSender;
    }

    public PhotoBrowseSender getPhotoBrowseSender() {
        return photoBrowseSender;
    }

    public RemoteTouchClient getRemoteTouchClient() {
        return remoteTouchClient;
    }

    public MirrorReceiver getMirrorReceiver() {
        return mirrorReceiver;
    }

    public MediaPlaySender getMediaPlaySender() {
        return mediaPlaySender;
    }

    public EventNotifyReceiver getEventNotifyReceiver() {
        return eventNotifyReceiver;
    }

    public EventNotifySender getEventNotifySender() {
        return eventNotifySender;
    }

    public DeviceInfoOffer getDeviceInfoOffer() {
        return deviceInfoOffer;
    }

    /**
     * Delegates to the remote touch client, which is only created when remote control was
     * supported at construction.
     */
    public boolean isOldVersionRemote(String version) {
       return remoteTouchClient.isOldVersionRemote(version);
    }

    /**
     * Results of one connect call: either onConnectError, or onConnected followed by
     * onCompatibilityChecked.
     */
    public interface ConnectResultListener {
        public void onConnected();

        public void onConnectError(int error);

        public void onCompatibilityChecked(int code);
    }

    /**
     * Session-wide events delivered to every added listener, whichever connect call opened the
     * session.
     */
    public interface ConnectionListener {
        public void onDisconnected(String sessionId);

        public void onError(String sessionId, int code);
    }
}
