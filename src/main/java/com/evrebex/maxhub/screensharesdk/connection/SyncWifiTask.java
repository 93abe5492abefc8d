/*
 * Background task that joins the Wi-Fi network named in a ConnectionInfo before a session is
 * opened. waitForWifiConnection makes two passes of connectToWifi. Each pass waits for Wi-Fi to
 * finish enabling and obtain an address. It then returns at once if already on the SSID, or
 * enables a saved configuration or adds a WPA one, and polls until the link completes with a valid
 * IP. Every wait loop checks isCancelled, and failure without cancellation surfaces as
 * ConnectFailException with ERROR_WIFI_CONNECT_FAIL.
 */
package com.evrebex.maxhub.screensharesdk.connection;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.common.task.SimpleRxTask;
import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;
import com.evrebex.maxhub.screensharesdk.common.utils.NetworkUtil;

import java.util.List;

public class SyncWifiTask extends SimpleRxTask<Boolean, Object> {
    /**
     * connectToWifi always passes WIFICIPHER_WPA, so only that branch of createWifiConfiguration
     * runs from this class.
     */
    public enum WifiCipher {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    private WifiManager wifiManager;
    private ConnectionInfo connectionInfo;
    private String localWifiIp;
    private Boolean forceConnect;

    public SyncWifiTask(ConnectionInfo connectionInfo, WifiManager wifiManager, Boolean
            forceConnect) {
        this.connectionInfo = connectionInfo;
        this.wifiManager = wifiManager;
        this.forceConnect = forceConnect;
        this.localWifiIp = NetworkUtil.getWifiIpString();
    }

    @Override
    protected Boolean doInBackground() throws ConnectFailException, InterruptedException {
        return waitForWifiConnection();
    }

    protected Boolean waitForWifiConnection() throws ConnectFailException, InterruptedException {
        boolean isSuccess = false;

        long start = System.currentTimeMillis();

        int maxTryTime = 2;
        // Both passes always run, and the result of the last one is returned. When the first pass
        // succeeds, the second returns quickly through its isConnectedTo check.
        while (maxTryTime-- > 0) {
            if (isCancelled()) {
                break;
            }
            isSuccess = connectToWifi();
            Thread.sleep(100);
        }

        long end = System.currentTimeMillis();
        Log.i("SyncWifiTask", "sync wifi use time:" + (end - start));
        // Cancellation suppresses the exception and returns the last result instead.
        if (!isSuccess && !isCancelled()) {
            throw new ConnectFailException(ErrorInfo.ERROR_WIFI_CONNECT_FAIL);
        } else {
            return isSuccess;
        }

    }

    @Override
    protected void onCancelled() {
        Logger.info("SyncWifiTask", "onCancelled in sync wifi task ");
    }

    private boolean connectToWifi() {
        // Waits up to 50 × 100 ms = 5 s while the adapter is still enabling or no local IP is
        // assigned, then continues either way.
        int times = 50;
        while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING
                || NetworkUtil.getLocalIp() == 0) {
            if (times-- <= 0 || isCancelled()) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Logger.error("SyncWifiTask", e.toString());
            }
        }
        // A disabled adapter cannot be steered, so the pass fails at once.
        if (isCancelled() || !wifiManager.isWifiEnabled()) {
            return false;
        }
        String mSSID = connectionInfo.getSsid();
        String mPassword = connectionInfo.getPassword();
        String mIP = connectionInfo.getApIp();
        WifiCipher type = WifiCipher.WIFICIPHER_WPA;

        if (isConnectedTo(mSSID, mIP)) {
            return true;
        }

        boolean isEnabled;
        // Reusing a saved network avoids adding a duplicate configuration for the same SSID.
        // enableNetwork with true disables the other networks so the device switches to this one.
        WifiConfiguration configuration = findConfiguredNetwork(mSSID);
        if (configuration != null) {
            isEnabled = wifiManager.enableNetwork(configuration.networkId, true);
        } else {
            WifiConfiguration wifiConfig = createWifiConfiguration(mSSID, mPassword, type);
            int mNetworkId = wifiManager.addNetwork(wifiConfig);
            isEnabled = wifiManager.enableNetwork(mNetworkId, true);
        }
        Logger.info("SyncWifiTask", "enable configuredWifi success:  " + isEnabled);

        if (!isEnabled) {
            return false;
        } else {
            // Polls up to 30 × 500 ms = 15 s for the SSID to complete association with a usable
            // IP.
            int sleepTime = 30;

            while (sleepTime-- > 0 && !isConnectedTo(mSSID, mIP)) {
                if (isCancelled()) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.info("SyncWifiTask", "isConnectedToWifi  ssid:"
                    + mSSID + " ip:" + mIP + " success:" + isConnectedTo(mSSID, mIP));
            return isConnectedTo(mSSID, mIP);
        }
    }

    private boolean isConnectedTo(String mSSID, String mIP) {
        // Requires both the SSID match with a completed supplicant state and a non-zero Wi-Fi
        // address.
        return isConnectedToSsid(mSSID) && hasValidWifiIp();
    }

    private WifiConfiguration createWifiConfiguration(String ssid, String password,
            WifiCipher type) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // WifiConfiguration expects a plain-text SSID wrapped in double quotes, for example
        // "\"Office\"".
        config.SSID = "\"" + ssid + "\"";

        if (type == WifiCipher.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if (type == WifiCipher.WIFICIPHER_WEP) {
            if (!TextUtils.isEmpty(password)) {
                // Hex keys of valid WEP length are stored raw, and any other text is quoted as an
                // ASCII key.
                if (isValidWepKey(password)) {
                    config.wepKeys[0] = password;
                } else {
                    config.wepKeys[0] = "\"" + password + "\"";
                }
            }
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        }
        if (type == WifiCipher.WIFICIPHER_WPA) {
            // The passphrase is quoted as an ASCII PSK. Both TKIP and CCMP are allowed so either
            // WPA or WPA2 access points match, and hiddenSSID lets the device probe for a network
            // that does not broadcast its name.
            config.preSharedKey = "\"" + password + "\"";
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);

            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
            config.status = WifiConfiguration.Status.ENABLED;
        }

        return config;
    }

    private WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();

        if (configurations != null) {
            for (WifiConfiguration existingConfig : configurations) {
                if (!TextUtils.isEmpty(existingConfig.SSID)
                        && existingConfig.SSID.equals("\"" + ssid + "\"")) {
                    return existingConfig;
                }
            }
        } else {
            Logger.info("SyncWifiTask", "configurations is null");
        }

        return null;
    }

    public boolean isConnectedToSsid(String ssid) {
        String nowSSID = NetworkUtil.getWifiName(ScreenShare.getInstance().getContext());
        Logger.info("SyncWifiTask", "now ssid:" + nowSSID);

        // COMPLETED means association and authentication have finished. The current Wi-Fi name
        // must then equal ssid exactly as given.
        return wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED
                && NetworkUtil.getWifiName(ScreenShare.getInstance().getContext()).equals(ssid);
    }

    private boolean hasValidWifiIp() {
        String wifiIp = NetworkUtil.getWifiIpString();
        return !TextUtils.isEmpty(wifiIp) && !wifiIp.equals("0.0.0.0");
    }

    private static boolean isValidWepKey(String key) {
        final int len = key.length();
        // WEP-40, WEP-104, and some vendors using 256-bit WEP (WEP-232?)
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }
        return isHexString(key);
    }

    private static boolean isHexString(String s) {
        // Returns false at the first character outside 0-9, A-F or a-f. An empty string would
        // pass, but isValidWepKey rejects that length first.
        for (int i = s.length() - 1; i >= 0; i--) {
            final char c = s.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f')) {
                continue;
            }
            return false;
        }
        return true;
    }
}
