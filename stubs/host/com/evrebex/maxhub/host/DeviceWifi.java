/*
 * Stand-in for the phone's Wi-Fi hardware, a shadow of WifiManager over Robolectric's: the phone
 * joins a network with the address 127.0.0.1 (so a display on this machine is on its LAN), and
 * location is on and granted, so the app can read the network's name, as on a device. Each display
 * stand-in's hotspot is in range while the display runs; when the app enables a configured network
 * and asks to connect, the phone joins it if it is in range and the key is the hotspot's password
 * (and sends the network-state broadcasts a device sends), else it stays where it was.
 */
package com.evrebex.maxhub.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(WifiManager.class)
public class DeviceWifi extends ShadowWifiManager {
    /** The hotspots in range, by SSID, with their passwords. */
    private static final Map<String, String> HOTSPOTS = new ConcurrentHashMap<>();

    /** A display's hotspot comes into range (while the display runs). */
    public static void inRange(String ssid, String password) {
        HOTSPOTS.put(ssid, password);
    }

    public static void outOfRange(String ssid) {
        HOTSPOTS.remove(ssid);
    }

    /** Wi-Fi on (2.4 and 5 GHz), joined to the network named ssid with the address 127.0.0.1. */
    public static void join(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        shadowOf(wifiManager).setIs5GHzBandSupported(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    @Implementation
    @Override
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        boolean enabled = super.enableNetwork(netId, attemptConnect);
        for (WifiConfiguration network : getConfiguredNetworks()) {
            String ssid = network.SSID.substring(1, network.SSID.length() - 1);
            if (attemptConnect && network.networkId == netId && HOTSPOTS.containsKey(ssid)
                    && ("\"" + HOTSPOTS.get(ssid) + "\"").equals(network.preSharedKey)) {
                join(ssid);
                broadcast(NetworkInfo.State.DISCONNECTED);
                broadcast(NetworkInfo.State.CONNECTED);
            }
        }
        return enabled;
    }

    private static void broadcast(NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
        new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(intent));
    }
}
