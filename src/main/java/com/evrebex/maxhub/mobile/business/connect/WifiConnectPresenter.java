/*
 * Drives the receiver-selection screen. It builds the receiver list shown to the view from two
 * sources: services handed back through a(Map) by the discovery object, and database records whose
 * SSID appears in a Wi-Fi scan. Connections are started through the SDK's ConnectManager. A
 * broadcast receiver, registered by registerWifiReceiver and unregistered in onFinish, turns Wi-Fi
 * state, network state and scan-result broadcasts into status text or list updates. Connection
 * outcomes come back through connectCallback, which writes or deletes database records and trims
 * the in-memory list before telling the view.
 */
package com.evrebex.maxhub.mobile.business.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.evrebex.maxhub.mobile.business.R;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.db.ReceiverRecord;
import com.evrebex.maxhub.mobile.common.receiver.ReceiverRecordFactory;
import com.evrebex.maxhub.mobile.common.task.BaseTask;
import com.evrebex.maxhub.screensharesdk.ConnectManager;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.ServerConnectCallback;
import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;
import com.evrebex.maxhub.screensharesdk.common.utils.NetworkUtil;
import com.evrebex.maxhub.screensharesdk.connection.ConnectType;
import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;
import com.evrebex.maxhub.screensharesdk.notification.NotificationHelper;
import com.nsd.discovery.NsdDiscovery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 连接 Wi-Fi 的 Presenter
 */

public class WifiConnectPresenter extends BaseTask implements ConnectContract.ConnectPresenter, com.b.a.a_2.a_3 {

    private ConnectContract.ConnectView view;

    private com.b.a.a_2 discovery;

    /**
     * In-memory list handed to the view. Discovered receivers are inserted at the front and
     * scan-matched database records are appended at the end, each only when containsRecord reports
     * it absent.
     */
    private List<ReceiverRecord> savedRecords;

    private WifiManager wifiManager;

    private ConnectManager connectManager;

    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Of the Wi-Fi state values only the disabled state changes the status text; enabling,
            // enabled and the rest are ignored here.
            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                //Wi-Fi 已关闭时提示Wi-Fi未开启
                if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) == WifiManager.WIFI_STATE_DISABLED) {
                    view.showWifiStatus(MaxhubApplication.getAppContext().getResources().getString(R.string.wifi_not_enabled));
                }
            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo.State state = ((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getState();
                // Disconnected shows the not-connected text and connected shows the current SSID.
                // Every other state, such as connecting, falls through to the connecting text.
                if (state == NetworkInfo.State.DISCONNECTED) {
                    view.showWifiStatus(MaxhubApplication.getAppContext().getResources().getString(R.string.wifi_not_connected));
                } else if (state == NetworkInfo.State.CONNECTED) {
                    view.showWifiStatus(NetworkUtil.getWifiName(context));
                } else {
                    view.showWifiStatus(MaxhubApplication.getAppContext().getResources().getString(R.string.wifi_connecting));
                }
            } else if (action.equals("connected")) {
                // The "connected" action is a custom string rather than a WifiManager constant,
                // yet it is read with the same NetworkInfo extra. When that network is connected,
                // a() is called on the discovery object; otherwise b() is called.
                if (((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).isConnected()) {
                    discovery.a();
                } else {
                    discovery.b();
                }
            } else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // Scan results only reach this branch when registerWifiReceiver was called with
                // true. Matched records are merged into savedRecords before the whole list is
                // pushed to the view.
                matchScanResults(wifiManager.getScanResults());
                view.showReceivers(savedRecords);
            }
        }
    };

    private ServerConnectCallback connectCallback = new ServerConnectCallback() {
        @Override
        public void onSyncWifi(String ssid) {}

        @Override
        public void onSuccess(String name) {
            // The record is built from the SDK's current connection info and persisted through the
            // DAO. It is then taken out of the displayed list, which refreshes the view before
            // onConnected is called.
            ReceiverRecord record = ReceiverRecord.fromConnectionInfo(ScreenShare.getInstance().getConnectionInfo());
            saveRecord(record);
            removeRecord(record);
            view.onConnected();
        }

        @Override
        public void onError(String description, int errorId) {
            ConnectionInfo connectionInfo = ScreenShare.getInstance().getConnectionInfo();
            // Only connections of type DB_RECORD have their record deleted from both the database
            // and the list; other connection types leave both untouched.
            if (connectionInfo != null && connectionInfo.getType() == ConnectType.DB_RECORD) {
                ReceiverRecord record = ReceiverRecord.fromConnectionInfo(connectionInfo);
                deleteRecord(record);
                removeRecord(record);
            }
            // Both the 5 GHz error id and the config-changed error id map to onWifiNotSupported.
            // Any unlisted error becomes text such as "Timeout:7" for description "Timeout" and id
            // 7.
            if (errorId == ErrorInfo.ERROR_WIFI_NOT_SUPPORT_5G.getId()) {
                view.onWifiNotSupported();
            } else if (errorId == ErrorInfo.ERROR_WIFI_CONFIG_CHANGED.getId()) {
                view.onWifiNotSupported();
            } else if (errorId == ErrorInfo.ERROR_SAFEMODE_RESPONSE_TIMEOUT.getId()) {
                view.onSafeModeTimeout();
            } else {
                view.showError(description + ":" + errorId);
            }
        }
    };

    public WifiConnectPresenter(ConnectContract.ConnectView view) {
        this.view = view;

        this.connectManager = ScreenShare.getInstance().getConnectManager();
        savedRecords = new ArrayList<>();

        // This presenter is passed as the listener, so the discovery object reports services back
        // through a(Map) below.
        discovery = new com.b.a.a_2(MaxhubApplication.getAppContext(),
                "_maxhubmobile._tcp.", this, 5000);
        wifiManager = (WifiManager) MaxhubApplication.getAppContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }


    @Override
    public void onStart() {
        NotificationHelper.getInstance().dismissNotification();
        // onStart calls a() on discovery before it forces Wi-Fi on and starts a scan, so discovery
        // does not restart until a later "connected" broadcast or onStop calls b().
        startDiscovery();
        ensureWifiEnabled();
        // 扫描 Wi-Fi 列表
        wifiManager.startScan();
    }

    @Override
    public boolean checkWifiEnabled() {
        // Unlike ensureWifiEnabled, this only reports. A disabled Wi-Fi shows the not-enabled
        // error and returns false without any attempt to switch it on.
        boolean isWifiEnabled = wifiManager.isWifiEnabled();
        if (!isWifiEnabled) {
            view.showError(ErrorInfo.ERROR_WIFI_NOT_ENABLEED.getDescription(MaxhubApplication.getAppContext()));
        }
        return isWifiEnabled;
    }

    @Override
    public void refresh() {
        // Same steps as onStart, but without dismissing the notification or touching discovery.
        // The scan outcome arrives later through the scan-results broadcast, and only if that
        // action was registered.
        ensureWifiEnabled();
        wifiManager.startScan();
    }

    private List<ReceiverRecord> loadSavedRecords() {
        return MaxhubApplication.getDatabase().getReceiverDao().findAll();
    }

    @Override
    public void registerWifiReceiver(boolean registerScan) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("connected");
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        if(registerScan) {
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        }

        MaxhubApplication.getAppContext().registerReceiver(wifiStateReceiver, filter);
    }

    private void ensureWifiEnabled() {
        try {
            // The error is shown only when the enable call throws. If it returns and Wi-Fi stays
            // off, nothing is reported here, which is why the connect methods re-check
            // isWifiEnabled.
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
        } catch (Exception e) {
            view.showError(ErrorInfo.ERROR_WIFI_NOT_ENABLEED.getDescription(MaxhubApplication.getAppContext()));
        }
    }

    @Override
    public void onStop() {
        discovery.b();
    }

    @Override
    public void onFinish() {
        try {
            // Wrapped because Android throws IllegalArgumentException when unregistering a
            // receiver that was never registered, for example when registerWifiReceiver was not
            // called.
            MaxhubApplication.getAppContext().unregisterReceiver(wifiStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getWifiName(Context ctx) {
        // When Wi-Fi is off, the not-enabled message is returned in place of a name, so callers
        // can display the result directly.
        if (!wifiManager.isWifiEnabled()) {
            return MaxhubApplication.getAppContext().getResources().getString(R.string.wifi_not_enabled);
        }
        return NetworkUtil.getWifiName(ctx);
    }

    /**
     * Calls a(), the same call the "connected" branch makes for a connected network.
     */
    public void startDiscovery() {
        discovery.a();
    }

    @Override
    public void connect(ConnectionInfo connectionInfo,boolean forceConnectAp) {
        ensureWifiEnabled();
        // Re-checked right after the enable request. If Wi-Fi still reads as disabled, the call
        // returns quietly, with no CONNECTING state and no callback.
        if (!wifiManager.isWifiEnabled()) {
            return;
        }
        view.showConnectState(ConnectState.CONNECTING, null);
        // The result arrives on connectCallback, which updates the stored records and the view.
        connectManager.connect(connectionInfo, forceConnectAp, connectCallback);
    }

    @Override
    public void connect(String codeContent,boolean forceConnectAp) {
        ensureWifiEnabled();
        if (!wifiManager.isWifiEnabled()) {
            return;
        }
        view.showConnectState(ConnectState.CONNECTING, null);
        connectManager.connect(codeContent,forceConnectAp, connectCallback);
    }

    @Override
    public void cancelConnect() {
        connectManager.cancelConnectingSession();
    }

    @Override
    public void a(Map<String, NsdDiscovery.DiscoveredService> services) {
        // Each discovered service becomes a record inserted at index 0. Services the factory turns
        // into null, and those already listed, are skipped. The view is refreshed even when
        // nothing was added.
        for (NsdDiscovery.DiscoveredService discoveredService : services.values()) {
            ReceiverRecord record = ReceiverRecordFactory.toReceiverRecord(discoveredService);
            if (record != null && !record.containsRecord(savedRecords)) {
                savedRecords.add(0, record);
            }
        }
        view.showReceivers(savedRecords);
    }

    private void matchScanResults(List<ScanResult> results) {
        if (results == null) {
            return;
        }
        // This local list shadows the field: it holds every record from the database, while
        // this.savedRecords is the displayed list.
        List<ReceiverRecord> savedRecords = loadSavedRecords();
        List<ReceiverRecord> matched = new ArrayList<>();
        // Each stored record whose SSID equals some scan SSID is collected once. For example, scan
        // SSIDs [A, B, A] against stored records r1(A) and r2(C) yield matched [r1].
        for (ScanResult scanResult : results) {
            for (ReceiverRecord r : savedRecords) {
                if (r.getSsid().equals(scanResult.SSID) && !matched.contains(r)) {
                    matched.add(r);
                }
            }
        }
        // Matched records go to the end of the displayed list, after any discovered ones, unless
        // containsRecord already finds them there.
        for (ReceiverRecord r : matched) {
            if (!r.containsRecord(this.savedRecords)) {
                this.savedRecords.add(r);
            }
        }

    }

    private void removeRecord(ReceiverRecord record) {
        // The view is refreshed even when the record was not in the list.
        savedRecords.remove(record);
        view.showReceivers(savedRecords);
    }

    private void deleteRecord(ReceiverRecord record) {
        MaxhubApplication.getDatabase().getReceiverDao().remove(record);
    }

    private void saveRecord(ReceiverRecord record) {
        MaxhubApplication.getDatabase().getReceiverDao().save(record);
    }
}
