/*
 * Stand-in for the NSD discovery library's browser (not served), under the shrunk name a_2 that
 * the app calls. It does real DNS-SD discovery, handing the work on to the platform's NsdManager:
 * a() starts browsing the service type and b() stops it. Each service found is resolved, one at a
 * time as NsdManager wants, into its host address, full name, port and TXT attributes, and a lost
 * service is dropped; once no change has come for the debounce time, the listener gets all the
 * services known, by full name, on the main thread.
 */
package com.b.a;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nsd.discovery.NsdDiscovery;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class a_2 {

    /** Gets the services known after each change. */
    public interface a_3 {
        void a(Map<String, NsdDiscovery.DiscoveredService> services);
    }

    private static final String TAG = "NsdDiscovery";

    private final NsdManager manager;
    /** The type as NsdManager takes it, without the trailing dot, e.g. "_maxhubmobile._tcp". */
    private final String serviceType;
    private final a_3 listener;
    private final int debounceMillis;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, NsdDiscovery.DiscoveredService> services = new HashMap<>();
    private final ArrayDeque<NsdServiceInfo> unresolved = new ArrayDeque<>();
    private boolean resolving;
    private NsdManager.DiscoveryListener browser;

    private final Runnable notifier = new Runnable() {
        @Override
        public void run() {
            Map<String, NsdDiscovery.DiscoveredService> known;
            synchronized (a_2.this) {
                known = new HashMap<>(services);
            }
            listener.a(known);
        }
    };

    public a_2(Context context, String serviceType, a_3 listener, int debounceMillis) {
        this.manager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        this.serviceType = serviceType.endsWith(".")
                ? serviceType.substring(0, serviceType.length() - 1) : serviceType;
        this.listener = listener;
        this.debounceMillis = debounceMillis;
    }

    /** Starts browsing; while it browses, a call does nothing. */
    public synchronized void a() {
        if (browser != null) {
            return;
        }
        if (manager == null) {
            Log.w(TAG, "no NSD service on this device");
            return;
        }
        browser = new Browser();
        manager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, browser);
    }

    /** Stops browsing and forgets the services found. */
    public synchronized void b() {
        if (browser == null) {
            return;
        }
        try {
            manager.stopServiceDiscovery(browser);
        } catch (IllegalArgumentException e) {
            // the browsing had failed to start, so it was no longer registered
        }
        browser = null;
        services.clear();
        unresolved.clear();
        mainHandler.removeCallbacks(notifier);
    }

    private synchronized void resolveNext() {
        if (resolving || unresolved.isEmpty() || browser == null) {
            return;
        }
        resolving = true;
        manager.resolveService(unresolved.poll(), new Resolver());
    }

    private void changed() {
        mainHandler.removeCallbacks(notifier);
        mainHandler.postDelayed(notifier, debounceMillis);
    }

    private String fullName(NsdServiceInfo info) {
        return info.getServiceName() + "." + serviceType + ".local";
    }

    private class Browser implements NsdManager.DiscoveryListener {
        @Override
        public void onDiscoveryStarted(String type) {
        }

        @Override
        public void onStartDiscoveryFailed(String type, int errorCode) {
            Log.w(TAG, "browsing " + type + " failed: " + errorCode);
            synchronized (a_2.this) {
                if (browser == this) {
                    browser = null;
                }
            }
        }

        @Override
        public void onServiceFound(NsdServiceInfo info) {
            synchronized (a_2.this) {
                unresolved.add(info);
            }
            resolveNext();
        }

        @Override
        public void onServiceLost(NsdServiceInfo info) {
            synchronized (a_2.this) {
                services.remove(fullName(info));
            }
            changed();
        }

        @Override
        public void onDiscoveryStopped(String type) {
        }

        @Override
        public void onStopDiscoveryFailed(String type, int errorCode) {
            Log.w(TAG, "stopping " + type + " failed: " + errorCode);
        }
    }

    private class Resolver implements NsdManager.ResolveListener {
        @Override
        public void onResolveFailed(NsdServiceInfo info, int errorCode) {
            Log.w(TAG, "resolving " + info.getServiceName() + " failed: " + errorCode);
            synchronized (a_2.this) {
                resolving = false;
            }
            resolveNext();
        }

        @Override
        public void onServiceResolved(NsdServiceInfo info) {
            NsdDiscovery.DiscoveredService service = new NsdDiscovery.DiscoveredService();
            service.host = new NsdDiscovery.Host();
            service.host.address = info.getHost() == null ? null : info.getHost().getHostAddress();
            service.service = new NsdDiscovery.Service();
            service.service.name = fullName(info);
            service.service.port = info.getPort();
            service.txtRecord = new NsdDiscovery.TxtRecord();
            service.txtRecord.attributes = new HashMap<>();
            for (Map.Entry<String, byte[]> entry : info.getAttributes().entrySet()) {
                byte[] value = entry.getValue();
                service.txtRecord.attributes.put(entry.getKey(),
                        value == null ? null : new String(value, StandardCharsets.UTF_8));
            }
            synchronized (a_2.this) {
                resolving = false;
                if (browser != null) {
                    services.put(service.service.name, service);
                }
            }
            changed();
            resolveNext();
        }
    }
}
