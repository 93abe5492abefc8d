/*
 * Runs the entry screen that starts a screen-share connection and shows its progress. A connection
 * starts from one of three sources: a QR code returned to onActivityResult, a data URI in the
 * launch or new intent, or a tap on one of up to five recent receivers. Each source hands its
 * payload and the AP-priority checkbox state to the presenter. The presenter answers through the
 * ConnectView methods, and several of them post to the UI thread before touching views. Lifecycle
 * hooks forward to the presenter's onStart, onStop and onFinish, and onResume replaces this screen
 * with the menu when a session is already connected.
 */
package com.evrebex.maxhub.mobile.ui.entrance;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.business.connect.ConnectContract;
import com.evrebex.maxhub.mobile.business.connect.ConnectState;
import com.evrebex.maxhub.mobile.business.connect.WifiConnectPresenter;
import com.evrebex.maxhub.mobile.common.BaseActivity;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.analytics.AnalyticsReporter;
import com.evrebex.maxhub.mobile.common.db.ReceiverRecord;
import com.evrebex.maxhub.mobile.common.update.UpdateHandler;
import com.evrebex.maxhub.mobile.common.util.DebounceTimer;
import com.evrebex.maxhub.mobile.common.util.DeviceUtils;
import com.evrebex.maxhub.mobile.common.util.PreferenceHelper;
import com.evrebex.maxhub.mobile.common.util.ToastUtil;
import com.evrebex.maxhub.mobile.common.util.ViewUtil;
import com.evrebex.maxhub.mobile.common.views.TipChoiceWindow;
import com.evrebex.maxhub.mobile.ui.about.AboutActivity;
import com.evrebex.maxhub.mobile.ui.about.NetworkErrorActivity;
import com.evrebex.maxhub.mobile.ui.entrance.view.BreatheAnimator;
import com.evrebex.maxhub.mobile.ui.entrance.view.DragContainer;
import com.evrebex.maxhub.mobile.ui.entrance.view.RecentDevicesAdapter;
import com.evrebex.maxhub.mobile.ui.entrance.view.StatusPopupWindow;
import com.evrebex.maxhub.mobile.ui.entrance.view.WrapContentLinearLayoutManager;
import com.evrebex.maxhub.mobile.ui.menu.MenuActivity;
import com.evrebex.maxhub.mobile.ui.permission.PermissionActivity;
import com.evrebex.maxhub.mobile.ui.qrcode.MyCaptureActivity;
import com.evrebex.maxhub.screensharesdk.common.utils.NetworkUtil;
import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;
import com.evrebex.maxhub.screensharesdk.connection.SessionManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tencent.bugly.beta.UpgradeInfo;
import com.umeng.a.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 应用入口
 * 职责:
 * 1.扫码、点击之后开始连接过程，并显示连接状态
 * 2.显示最近连接的设备，并实现点击连接功能
 */
public class EntranceActivity extends BaseActivity implements ConnectContract.ConnectView,
        EasyPermissions.PermissionCallbacks {

    /** 桌面上的二维码扫描按钮 */
    private Button scanButton;

    private RecyclerView recyclerView;
    /**
     * Created on the first showReceivers call and kept afterwards, so it is null until the
     * presenter first reports receivers.
     */
    private RecentDevicesAdapter recentDevicesAdapter;
    /** The records the adapter shows, refilled on every showReceivers call */
    private final List<ReceiverRecord> shownRecords = new ArrayList<>();

    /** 显示wifi信息，同时处理一些交互 */
    private TextView wifiNameView;

    private BreatheAnimator breatheAnimator;
    private DragContainer dragContainer;
    private TextView scanTipView;
    private TextView recentDevicesView;
    /**
     * Its checked state goes into every presenter.connect call, from both taps and QR codes, and
     * each change is saved under key_ap_priority.
     */
    private CheckBox apPriorityCheckBox;

    private ConnectContract.ConnectPresenter presenter;

    /** 显示连接状态和进度 */
    private StatusPopupWindow statusPopupWindow;
    /**
     * Last known checkbox state, so the change listener can tell when the option goes from on to
     * off; only that case shows the warning toast.
     */
    private boolean apPriority;
    /**
     * One dialog reused for the Wi-Fi sync failure prompt; its texts and listener are set again
     * each time it is shown.
     */
    private TipChoiceWindow tipChoiceWindow;

    private View rootView;
    private LinearLayout openLocationLayout;
    private Button openLocationButton;

    /**
     * A tap on a recent device takes the same path as a scanned code, except that it passes a
     * ConnectionInfo instead of a URL string.
     */
    private RecentDevicesAdapter.OnDeviceClickListener deviceClickListener =
            new RecentDevicesAdapter.OnDeviceClickListener() {
                @Override
                public void onReceiverSelected(ConnectionInfo device) {
                    presenter.connect(device, apPriorityCheckBox.isChecked());
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is kept in a field because initApPriority, bindViews and onStart look up child
        // views through it.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_entrance, null);
        setContentView(rootView);

        // The presenter must exist before handleIntent below, which can call connect on it
        // straight away.
        presenter = new WifiConnectPresenter(this);
        setUpgradeCallback();
        // Must run after rootView is set, because it reads the checkbox from it. It also restores
        // the saved checkbox state before handleIntent reads that state.
        initApPriority();

        breatheAnimator = (BreatheAnimator) ViewUtil.findViewCached(rootView, R.id.breathe_holder);
        wifiNameView = (TextView) ViewUtil.findViewCached(rootView, R.id.entrance_top_wifi_name);
        statusPopupWindow = (StatusPopupWindow) ViewUtil.findViewCached(rootView, R.id.status_popup_layout);
        scanButton = (Button) ViewUtil.findViewCached(rootView, R.id.entrance_scan_btn);
        bindViews(rootView);

        tipChoiceWindow = (TipChoiceWindow) findViewById(R.id.update_tip_window);
        openLocationLayout = (LinearLayout) findViewById(R.id.open_location_layout);
        openLocationButton = (Button) findViewById(R.id.open_location_button);

        // Runs after every view it wires has been fetched above; a missing lookup here would fail
        // inside setupListeners.
        setupListeners();

        // 初始化界面的时候，如果已经有定位权限，则注册监听
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Without the permission at this point, the Wi-Fi receiver is registered later from
            // onPermissionsGranted once location is granted.
            presenter.registerWifiReceiver(true);
        }

        // A URI in the launching intent starts a connection straight away, before the screen is
        // fully shown.
        handleIntent(getIntent());
    }

    /**
     * 初始化所有的监听事件
     */
    private void setupListeners() {
        // Closing the status popup cancels the connection attempt the presenter is running.
        statusPopupWindow.bindViews(new StatusPopupWindow.PopupDismissListener() {
            @Override
            public void onDismiss() {
                presenter.cancelConnect();
            }
        });

        wifiNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        });


        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap while the shared DebounceTimer reports that its interval has not
                // elapsed, so quick repeated taps do not open several scanners.
                if(!DebounceTimer.getInstance().isIntervalElapsed()) {
                    return;
                }
                c.a(MaxhubApplication.getAppContext(),
                        "APP_ENTRANCE_QRCODE_CONNECT");
                AnalyticsReporter.INSTANCE.onEvent("APP_ENTRANCE_QRCODE_CONNECT");

                // The scanner opens only when the presenter reports Wi-Fi as enabled; the scanned
                // text comes back through onActivityResult.
                if (presenter.checkWifiEnabled()) {
                    // Scans QR codes only, with the beep off, the orientation locked and the app's
                    // own capture screen.
                    new IntentIntegrator(EntranceActivity.this)
                            .setBeepEnabled(false)
                            .setOrientationLocked(true)
                            .setDesiredBarcodeFormats(new String[]{BarcodeFormat.QR_CODE.name()})
                            .setCaptureActivity(MyCaptureActivity.class)
                            .initiateScan();
                }
            }
        });

        findViewById(R.id.entrance_top_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c.a(MaxhubApplication.getAppContext(),
                        "APP_ENTRANCE_OPEN_GUIDE");
                AnalyticsReporter.INSTANCE.onEvent("APP_ENTRANCE_OPEN_GUIDE");
                Intent intent = new Intent(EntranceActivity.this, ScreenShareGuideActivity.class);
                startActivity(intent);
                // Passing 0, 0 turns off the enter and exit animations for this transition.
                overridePendingTransition(0, 0);
            }
        });

        findViewById(R.id.entrance_top_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c.a(MaxhubApplication.getAppContext(),
                        "APP_ENTRANCE_OPEN_UPDATE");
                AnalyticsReporter.INSTANCE.onEvent("APP_ENTRANCE_OPEN_UPDATE");
                Intent intent = new Intent(EntranceActivity.this, AboutActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        openLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
    }

    /**
     * Called from onCreate, onNewIntent and each time the window gains focus.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String url = intent.getDataString();
        // Only intents that carry a data URI start a connection; other intents only go through the
        // network-error check. The URI is cleared after use, as the network-error flag is, since
        // onWindowFocusChanged handles getIntent() again on every focus gain.
        if (url != null) {
            intent.setData(null);
            connectByQrCode(url);
        }

        handleNetworkErrorIntent(intent);
    }

    private void handleNetworkErrorIntent(Intent intent) {
        String key = "network_error_hapend";
        // A missing extra reads as false, so ordinary launches never open the error page.
        boolean networkErrorHappend = intent.getBooleanExtra(key, false);
        if (networkErrorHappend) {
            Logger.info("网络异常:networkErrorHappend" + networkErrorHappend);

            intent.putExtra(key, false);
            openNetworkErrorPage();
        }
    }

    private void openNetworkErrorPage() {
        Intent intent = new Intent(this, NetworkErrorActivity.class);
        startActivity(intent);
    }

    private void showSyncWifiFailTip() {
        // The confirm button opens the system Wi-Fi settings; cancel runs no action of its own.
        tipChoiceWindow.setTipTitle(getString(R.string.tip_title_sync_wifi_fail));
        tipChoiceWindow.setTipContentTextView(getString(R.string.tip_content_sync_wifi_fail));
        tipChoiceWindow.setTipSubContentTextView(getString(R.string.tip_subcontent_sync_wifi_fail));
        tipChoiceWindow.setCancelTextView(getString(R.string.tip_cancel));
        tipChoiceWindow.setConfirmTextView(getString(R.string.tip_setting));
        tipChoiceWindow.setListener(new TipChoiceWindow.ChoiceListener() {
            @Override
            public void onConfirm() {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }

            @Override
            public void onCancel() {
            }
        });

        tipChoiceWindow.show();
    }

    /**
     * 初始化将AP生效的优先级
     */
    private void initApPriority() {
        apPriorityCheckBox = (CheckBox) ViewUtil.findViewCached(rootView, R.id.entrance_ap_priority_checkbox);
        // The listener is attached before the saved value is applied, so restoring the value may
        // run it once and write the same value back to preferences.
        apPriorityCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper.putBooleanPref("key_ap_priority", isChecked);
                // Example: with apPriority true, unchecking saves false and shows the warning;
                // checking it again saves true with no toast.
                if (!isChecked && apPriority) {
                    ToastUtil.showToastDefault(EntranceActivity.this, getString(R.string.entrance_tip_close_ap_priority));
                }

                apPriority = isChecked;
            }
        });

        // Defaults to true when nothing has been saved. The field is set before setChecked, so any
        // listener call during the restore sees matching values and shows no toast.
        apPriority = PreferenceHelper.getBooleanPref("key_ap_priority", true);
        apPriorityCheckBox.setChecked(apPriority);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so any permission still missing is requested again each time the
        // screen comes back.
        requestPermissions();
        // All three reference views are given to the container before reapplyState, which restores
        // its layout from its own state.
        dragContainer.setReferenceButton(scanButton);
        dragContainer.setReferenceBreathView(breatheAnimator);

        ImageButton arrawButton = (ImageButton) ViewUtil.findViewCached(rootView, R.id.entrance_arrow_btn);
        dragContainer.setArrawButton(arrawButton);
        dragContainer.reapplyState();

        presenter.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The breathing animation runs only while the screen is resumed and the list is collapsed;
        // onResume and onCollapsed start it again.
        breatheAnimator.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the navigation bar in sticky immersive mode each time the screen resumes.
        setStatusBarVisible(false);
        // 每次进入此页面根据位置服务更新状态
        updateLayoutVisibility(dragContainer.isListUp(), isLocationEnabled());
        checkOverlayPermission();
        breatheAnimator.start();
        // Refreshes the Wi-Fi name on each resume; a null name keeps the previous text.
        showWifiStatus(presenter.getWifiName(this));
        // An existing session skips this screen entirely, because openMenu also finishes this
        // activity.
        if (SessionManager.getInstance().isConnected()) {
            openMenu();
        }
    }

    /**
     * 设置状态栏是否可见
     * @param visible true 可见；false 不可见.
     */
    private void setStatusBarVisible(Boolean visible) {
        if (visible) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each focus gain re-reads the launch intent. Its data URI and the network-error flag
            // are cleared after first use, so neither connects or opens that page again.
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() is not replaced here, so later focus gains still read the original launch
        // intent.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // When a network change is reported, the status popup shows NETWORK_CHANGE and the upgrade
        // check is skipped; clearNetworkInfo runs in both cases.
        if (NetworkUtil.isNetworkChange(this)) {
            onNetworkChanged();
        } else {
            // 检查网络并检查升级
            checkNetworkAndUpgrade();
        }

        NetworkUtil.clearNetworkInfo(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onFinish();
    }

    private void bindViews(View rootView) {

        recyclerView = (RecyclerView) ViewUtil.findViewCached(rootView, R.id.entrance_recent_recyclerview);
        dragContainer = (DragContainer) ViewUtil.findViewCached(rootView, R.id.entrance_recent_device_ctn);
        recentDevicesView = (TextView) ViewUtil.findViewCached(rootView, R.id.entrance_recent_devices);
        // Shows a count of 0 until the first showReceivers call supplies the real number; the
        // string is parsed as HTML.
        recentDevicesView.setText(Html.fromHtml(getString(R.string.text_recent_devices, 0)));

        scanTipView = (TextView) ViewUtil.findViewCached(rootView, R.id.entrance_tips_to_scan_qr_code_down);
        // INVISIBLE keeps the tip's space in the layout while collapsed, whereas onExpanded uses
        // GONE.
        scanTipView.setVisibility(View.INVISIBLE);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that adapter changes do not resize the list view itself.
        recyclerView.setHasFixedSize(true);

        dragContainer.setDragStateListener(new DragContainer.DragStateListener() {
            @Override
            public void onDragStart() {
                // Dragging pauses the breathing animation, and it stays paused until the list
                // collapses or the screen resumes.
                breatheAnimator.stop();
            }

            @Override
            public void onExpanded() {

                // After a drag the scan button switches to the small style and the tip and AP
                // checkbox hide. onCollapsed undoes all three.
                scanButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_scan_small));
                scanTipView.setVisibility(View.GONE);
                apPriorityCheckBox.setVisibility(View.GONE);
                updateLayoutVisibility(dragContainer.isListUp(), isLocationEnabled());
            }

            @Override
            public void onCollapsed() {
                // Restores the collapsed look: the tip's space comes back, the big scan button
                // returns and the AP checkbox reappears.
                scanTipView.setVisibility(View.INVISIBLE);
                breatheAnimator.start();
                scanButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_scan));
                apPriorityCheckBox.setVisibility(View.VISIBLE);
                updateLayoutVisibility(dragContainer.isListUp(), isLocationEnabled());
            }
        });
    }

    @Override
    public void showWifiStatus(String status) {
        // A null status keeps the current text; setSelected(true) is applied either way.
        if (status != null) {
            wifiNameView.setText(status);
        }
        wifiNameView.setSelected(true);
    }

    private void openMenu() {
        Intent menu = new Intent(this, MenuActivity.class);
        startActivity(menu);
        // finish() takes this screen off the back stack, so Back from the menu does not return
        // here.
        finish();
    }

    @Override
    public void showReceivers(final List<ReceiverRecord> records) {
        // The presenter may call from another thread, so all view and list work is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final List<ReceiverRecord> recordList = sortAndLimitRecords(records);
                recentDevicesView.setText(Html.fromHtml(getString(R.string.text_recent_devices, recordList.size())));
                // The adapter is created once, on the first call, over shownRecords. Each call
                // refills that list, since the presenter keeps changing its own list, and a
                // subList view of it would throw ConcurrentModificationException on the next read.
                shownRecords.clear();
                shownRecords.addAll(recordList);
                if (recentDevicesAdapter == null) {
                    recentDevicesAdapter = new RecentDevicesAdapter(deviceClickListener, shownRecords);
                    recyclerView.setAdapter(recentDevicesAdapter);
                } else {
                    recentDevicesAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns at most five records. A list of 8 is cut to a subList view of its first 5, and that
     * view is sorted by ReceiverRecord's natural order. Lists of 5 or fewer are sorted whole. The
     * cut comes before the sort, so the five kept are the first five received. Sorting in place
     * also reorders those entries in the list passed in.
     */
    private List<ReceiverRecord> sortAndLimitRecords(List<ReceiverRecord> records) {
        List<ReceiverRecord> recordsList = records;
        // 返回前5个数据
        if (records.size() > 5) {
            recordsList = recordsList.subList(0, 5);
        }
        Collections.sort(recordsList);
        return recordsList;
    }

    @Override
    public void showConnectState(ConnectState state, String hint) {
        statusPopupWindow.show(state, hint);
    }

    @Override
    public void onConnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // SUCCESS is shown just before openMenu finishes this activity.
                showConnectState(ConnectState.SUCCESS, null);
                openMenu();
            }
        });
    }

    @Override
    public void onSafeModeTimeout() {
        showConnectState(ConnectState.SAFEMODEWAITING, null);
    }

    @Override
    public void onWifiNotSupported() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The connection popup is closed before the sync failure prompt opens, so the two
                // never show together.
                statusPopupWindow.dismiss();
                showSyncWifiFailTip();
            }
        });
    }

    @Override
    public void showError(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showConnectState(ConnectState.ERROR, msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those go to the superclass. A cancelled scan gives a result with null contents and is
        // ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                String url = result.getContents();
                Logger.infoWithTag(tag, "qrcode:" + url);
                connectByQrCode(url);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void connectByQrCode(String url) {
        // Scanned codes and intent URIs both reach the presenter here, along with the checkbox
        // state at the moment of the call.
        presenter.connect(url, apPriorityCheckBox.isChecked());
    }

    private void onNetworkChanged() {
        showConnectState(ConnectState.NETWORK_CHANGE, null);
    }

    @AfterPermissionGranted(1)
    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                              Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if (!EasyPermissions.hasPermissions(this, perms)) {
                // Do not have permission, request them now
                EasyPermissions.requestPermissions(this,
                                       getString(R.string.tip_permisstion_storage),
                                       1,
                                       perms);
            }
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED){
            String[] perms = {Manifest.permission.CAMERA};
            if (!EasyPermissions.hasPermissions(this, perms)) {
                // Do not have permission, request them now
                EasyPermissions.requestPermissions(this,
                                       getString(R.string.tip_permisstion_camera),
                                       1,
                                       perms);
            }
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!EasyPermissions.hasPermissions(this, perms)) {
                // Do not have permission, request them now
                EasyPermissions.requestPermissions(this,
                                       getString(R.string.tip_permission_location),
                                       1,
                                       perms);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied;
        // presenter.refresh then runs whatever the outcome.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        presenter.refresh();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the location result matters here: granting it starts the Wi-Fi receiver that
        // onCreate skipped.
        if (perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            presenter.registerWifiReceiver(true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denied location permission is passed to the presenter as registerWifiReceiver(false).
        if (perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            presenter.registerWifiReceiver(false);
        }
    }

    private void setUpgradeCallback() {
        UpdateHandler instance = UpdateHandler.getInstance();
        // An update that is found and an update that is ready both open the About screen with the
        // new-version extra; when there is no update, nothing happens.
        instance.setCallback(new UpdateHandler.UpdateCallback() {
            @Override
            public void onUpdateAvailable(UpgradeInfo upgradeInfo) {
                Logger.info("发现新版本: newFeature:"
                                 + upgradeInfo.newFeature + "versionName:"
                                 + upgradeInfo.versionName);
                openUpgradePage();
            }

            @Override
            public void onUpdateReady() {
                openUpgradePage();
            }

            @Override
            public void onNoUpdate() {
                // do nothing when no update.
            }
        });
    }

    private void openUpgradePage() {
        Intent intent = new Intent(EntranceActivity.this, AboutActivity.class);
        intent.putExtra("intent_extra_find_new_version", 2);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void checkNetworkAndUpgrade() {
        // With no network the upgrade check is skipped; it runs again only on a later attach to
        // the window.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Logger.info("网络不可用");
            return;
        }

        UpdateHandler.getInstance().checkUpgrade(true, false);
    }

    /**
     * Check if location service is enabled
     *
     * @return True if location service enabled
     */
    private boolean isLocationEnabled() {
        // Reads the secure LOCATION_MODE setting, and any mode other than OFF counts as enabled. A
        // missing setting also counts as enabled, so the list is shown instead of the location
        // prompt.
        try {
            int mode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
            return (mode != Settings.Secure.LOCATION_MODE_OFF);
        } catch (Settings.SettingNotFoundException e) {
            return true;
        }
    }

    /**
     * When location is off, the recent list gives way to the prompt whose button opens the
     * location settings. Both onResume and every drag end call this method.
     */
    void updateLayoutVisibility(boolean isExpand, boolean isLocationEnable) {
        // 位置服务关闭时，显示打开位置服务的提示
        if (isLocationEnable) {
            recyclerView.setVisibility(View.VISIBLE);
            openLocationLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            openLocationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called on every resume, so the permission screen keeps opening until drawing over other apps
     * is allowed.
     */
    private void checkOverlayPermission() {
        try {
            // Settings.canDrawOverlays exists only from API 23, so older versions skip the whole
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The overlay permission page is shown only when DeviceUtils.isSpecialBrand() is
                // true and drawing over other apps is not yet allowed. Any exception is logged and
                // the check is skipped.
                if (!DeviceUtils.isSpecialBrand()) {
                    return;
                }
                if (!Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(this, PermissionActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        } catch (Exception e) {
            Logger.error("获取悬浮窗请求权限", e);
        }
    }
}
