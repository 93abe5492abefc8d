/*
 * Builds the main menu shown while a connection to the meeting display is up. onCreate picks one
 * of two layouts from the presenter's legacy flag, wires the menu tiles to the shared onClick
 * handler, and shows a warning dialog when the presenter reports the device as incompatible. A
 * tile click passes a debounce check and records analytics. It then asks the presenter whether the
 * feature is supported and opens the target screen, going through the shared disconnect-mirror
 * confirmation window when a mirror session is active. Lifecycle callbacks forward to the
 * presenter. Its onConnectionEnded callback sends the user back to the entrance screen, and
 * document scanning first passes an EasyPermissions request whose grant callback resumes the
 * navigation.
 */
package com.evrebex.maxhub.mobile.ui.menu;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.business.control.ControlContract.ControlPresenter;
import com.evrebex.maxhub.mobile.business.control.ControlContract.ControlView;
import com.evrebex.maxhub.mobile.business.control.ControlPresenterImpl;
import com.evrebex.maxhub.mobile.common.BaseActivity;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.analytics.AnalyticsReporter;
import com.evrebex.maxhub.mobile.common.util.DebounceTimer;
import com.evrebex.maxhub.mobile.common.util.ToastUtil;
import com.evrebex.maxhub.mobile.common.views.TipChoiceWindow;
import com.evrebex.maxhub.mobile.ui.audio.AudioListActivity;
import com.evrebex.maxhub.mobile.ui.entrance.EntranceActivity;
import com.evrebex.maxhub.mobile.ui.entrance.ScreenShareGuideActivity;
import com.evrebex.maxhub.mobile.ui.menu.views.MenuScrollView;
import com.evrebex.maxhub.mobile.ui.mirror.MirrorActivity;
import com.evrebex.maxhub.mobile.ui.paperscan.PaperScanActivity;
import com.evrebex.maxhub.mobile.ui.photo.PhotoListActivity;
import com.evrebex.maxhub.mobile.ui.remotecontrol.RemoteControlActivity;
import com.evrebex.maxhub.mobile.ui.video.VideoListActivity;
import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;
import com.evrebex.maxhub.screensharesdk.mirror.MirrorHelper;
import com.evrebex.maxhub.screensharesdk.notification.NotificationHelper;
import com.umeng.a.c;

import androidx.core.content.ContextCompat;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the presenter's view and as the listener for clicks, scroll changes and permission
 * results, so all user and presenter events arrive on this one object.
 */
public class MenuActivity extends BaseActivity implements View.OnClickListener, ControlView,
        MenuScrollView.OnScrollChangedListener, EasyPermissions.PermissionCallbacks {

    private String TAG = MenuActivity.class.getSimpleName();

    /**
     * Created first in onCreate with this activity as its view. Every feature check, disconnect
     * and lifecycle forward goes through it, so it must exist before any other method runs.
     */
    private ControlPresenter mainPresenter;

    /**
     * One window shared by both confirmation paths. Each path replaces its listener just before
     * showing it, so the most recent setListener call decides what confirm does.
     */
    private TipChoiceWindow disconnectMirrorTipWindow;

    /**
     * Kept as fields, together with coverView, because onScrolled recolors them long after
     * onCreate has returned.
     */
    private FrameLayout topLayout;

    private View coverView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built before setContentView because the choice of layout depends on its
        // answer.
        mainPresenter = new ControlPresenterImpl(this);

        // The touch tile's click listener is registered only for the new layout, so the
        // remote-control case in onClick can fire only there.
        if(mainPresenter.isVersionLegacy()) {
            setContentView(R.layout.activity_menu_old);
        }else {
            setContentView(R.layout.activity_menu_new);
            findViewById(R.id.menu_touch_layout).setOnClickListener(this);
        }
        // These lookups run for either layout, so both layouts must contain every id used here, or
        // the setOnClickListener calls below fail with a NullPointerException.
        Button disconnectButton = (Button) findViewById(R.id.disconnect_button);
        TextView ssidTextView = (TextView) findViewById(R.id.ssid_name_textview);
        MenuScrollView menuScrollView = (MenuScrollView) findViewById(R.id.menu_scrollview);
        topLayout = (FrameLayout) findViewById(R.id.menu_top_layout);
        coverView = findViewById(R.id.menu_cover_view);
        View mirrorView = findViewById(R.id.menu_mirror_layout);
        View photoView = findViewById(R.id.menu_photo_layout);
        View videoView = findViewById(R.id.menu_video_layout);
        View documentView = findViewById(R.id.menu_document_layout);
        View audioView = findViewById(R.id.menu_audio_layout);

        View screenShareGuideView = findViewById(R.id.screen_share_guide);

        //得到当前SSID 名字
        String ssidName = mainPresenter.getDeviceName();
        ssidTextView.setText(ssidName);

        //设置点击事件
        disconnectButton.setOnClickListener(this);
        mirrorView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        documentView.setOnClickListener(this);
        audioView.setOnClickListener(this);
        menuScrollView.setOnScrollChangedListener(this);

        screenShareGuideView.setOnClickListener(this);



        //初始化断开镜像确认弹窗
        initDisconnectMirrorTip();

        // Runs after all views are wired, so an incompatible device still gets a working menu
        // behind the warning dialog rather than a blocked screen.
        checkVersion();

    }

    /**
     * Shows the upgrade warning only when the presenter's compatibility result is not compatible;
     * otherwise nothing happens and the menu behaves normally.
     */
    private void checkVersion() {
        if(!mainPresenter.getCompatibility().isCompatible()) {
            showOldVersionTip();
        }
    }

    /**
     * Builds a plain Dialog from the warning layout. The confirm text only dismisses it, so the
     * user is left on the same menu with all tiles still active.
     */
    private void showOldVersionTip() {
        View tipLayout = View.inflate(this, R.layout.tip_warn_window, null);
        TextView tipTextView = (TextView) tipLayout.findViewById(R.id.tip_content);
        TextView confirmTextView = (TextView) tipLayout.findViewById(R.id.tip_confirm);

        tipTextView.setText("MAXHUB会议平板版本较低,升级后才可使用");
        confirmTextView.setText(getString(R.string.network_error_confirm));

        final Dialog noticeDialog = new Dialog(this);
        noticeDialog.setContentView(tipLayout);
        noticeDialog.show();

        confirmTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                noticeDialog.dismiss();
            }
        });

    }

    /**
     * 初始化断开镜像确认窗口
     */
    private void initDisconnectMirrorTip() {
        // Takes the window from the inflated layout instead of creating one, so both menu layouts
        // must include this id. Only the texts are set here; the listener is attached each time a
        // confirmation is needed.
        disconnectMirrorTipWindow = (TipChoiceWindow) findViewById(R.id.disconnect_mirror_tip_window);
        disconnectMirrorTipWindow.setTipTitle(getString(R.string.tip_disconnect_mirror_title));
        disconnectMirrorTipWindow.setTipContentTextView(getString(R.string.tip_disconnect_mirror_content));
        disconnectMirrorTipWindow.setTipSubContentTextView(getString(R.string.title_disconnect_mirror_dialog));
        disconnectMirrorTipWindow.setCancelTextView(getString(R.string.tip_cancel));
        disconnectMirrorTipWindow.setConfirmTextView(getString(R.string.dialog_disconnect_mirror));
    }

    @Override
    protected void onStart() {
        super.onStart();
        //显示常规通知
        NotificationHelper.getInstance().showNormalNotification(MenuActivity.class);
    }


    @Override
    protected void onResume() {
        // The presenter is started on every resume and stopped in onStop, so coming back to the
        // menu from a screen that fully covered it starts the presenter again.
        super.onResume();
        mainPresenter.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mainPresenter.onStop();
    }

    /**
     * The presenter's onFinish is forwarded after the framework teardown, and this is the only
     * place it is called.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainPresenter.onFinish();
    }


    /**
     * Back does not finish the menu. It launches the home screen in a new task and consumes the
     * key, so this activity and its connection stay alive in the background. Other keys fall
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){

            case KeyEvent.KEYCODE_BACK:
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(homeIntent);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

        //如果处于防抖定时器还没走完的时间间隔段,则不响应点击事件
        if(!DebounceTimer.getInstance().isIntervalElapsed()){
            return ;
        }


        // Each case handles one view id. An id with no case falls out of the switch with no
        // effect.
        switch (v.getId()){

            case R.id.disconnect_button:
                //友盟点击统计
                c.a(MaxhubApplication.getAppContext(), "APP_MENU_DISCONNECT");
                // Both analytics calls use the same event name, here and in each open method
                // below, so the two reports count the same clicks.
                AnalyticsReporter.INSTANCE.onEvent("APP_MENU_DISCONNECT");
                // The activity stays open after this call; onConnectionEnded is the only place in
                // this class that finishes it.
                mainPresenter.disconnect();
                break;
            //投屏操作
            case R.id.menu_mirror_layout:
                openMirror();
                break;
            case R.id.menu_video_layout:
                openVideoList();
                break;
            case R.id.menu_audio_layout:
                openAudioList();
                break;
            case R.id.menu_photo_layout:
                openPhotoList();
                break;
            case R.id.menu_document_layout:
                openDocumentScan();
                break;
            case R.id.menu_touch_layout:
                openRemoteControl();
                break;

            case R.id.screen_share_guide:
                openScreenShareGuide();
                break;
        }
    }

    /**
     * Opens the guide directly, without the support check, analytics or mirror confirmation that
     * the other tiles go through.
     */
    private void openScreenShareGuide() {
        Intent screenShareGuideIntent = new Intent(this, ScreenShareGuideActivity.class);
        startActivity(screenShareGuideIntent);
    }

    /**
     * Starts cls at once when no mirror session is active. Otherwise it defers to
     * confirmNavigateTo, which opens cls only after the user confirms and the mirror has been
     * disconnected.
     */
    private void navigateTo(Class cls) {

        if(!MirrorHelper.getInstance().isMirroring()) {
            Intent intent = new Intent(this, cls);
            startActivity(intent);
        }else {
            confirmNavigateTo(cls);
        }

    }


    /**
     * @param errorHappened true : 发生错误 false:正常
     */
    @Override
    public void onConnectionEnded(boolean errorHappened) {
        Logger.info(TAG, "signal onEr gotoEntranceActivity " + errorHappened);
        Intent intent = new Intent(this, EntranceActivity.class);
        // The extra key is spelled exactly network_error_hapend, so any reader of this intent must
        // use that same string.
        intent.putExtra("network_error_hapend", errorHappened);
        startActivity(intent);
        // Finishing here means back from the entrance screen cannot return to a menu whose
        // connection has ended.
        finish();
    }


    @Override
    public void onNetworkDelay(int delay) {
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
           }
       });
    }


    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnected(ConnectionInfo connectionInfo) {

    }

    /**
     *
     * 确认跳转(存在镜像连接的情况下)
     */
    private void confirmNavigateTo(final Class<?> cls) {
        // Posted to the UI thread because the window is a view in this layout. The listener is
        // replaced on every call, so a confirm left pending from an earlier request is
        // overwritten.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //设置断开镜像的弹窗
                disconnectMirrorTipWindow.setListener(new TipChoiceWindow.ChoiceListener() {
                    @Override
                    public void onConfirm() {
                        //断开镜像，进入目标页面
                        mainPresenter.disconnectMirror();
                        Intent intent = new Intent(MenuActivity.this, cls);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                disconnectMirrorTipWindow.show();
            }
        });
    }

    /**
     * 确认开启远程控制(针对存在镜像连接的情况下)
     */
    private void confirmOpenRemoteControl() {
        // Uses the same window as confirmNavigateTo, but confirm goes back through navigateTo.
        // RemoteControlActivity therefore opens directly only when MirrorHelper reports no
        // mirroring after disconnectMirror; otherwise the confirmation window is shown again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //设置断开镜像的弹窗
                disconnectMirrorTipWindow.setListener(new TipChoiceWindow.ChoiceListener() {
                    @Override
                    public void onConfirm() {
                        //断开镜像，进入远程控制页面
                        mainPresenter.disconnectMirror();
                        navigateTo(RemoteControlActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                disconnectMirrorTipWindow.show();
            }
        });
    }

    /**
     * Only the vertical offset t matters. For example, t = 21 gives the header the drag color and
     * the cover the background image, while t = 20 or less restores the entrance color and a
     * translucent cover. Horizontal and old offsets are ignored.
     */
    @Override
    public void onScrolled(MenuScrollView menuScrollView, int l, int t, int oldl, int oldt) {
        if(t>20){
            topLayout.setBackgroundColor(getResources().getColor(R.color.menu_top_drag_color));
            coverView.setBackground(getDrawable(R.mipmap.bg_menu_cover));
        }else {
            topLayout.setBackgroundColor(getResources().getColor(R.color.entrance_bg_color));
            coverView.setBackgroundColor(getResources().getColor(R.color.translucent));
        }
    }

    /**
     * EasyPermissions calls this method again once request code 1 is fully granted. At that point
     * both checks pass and nothing is requested; the navigation itself comes from
     * onPermissionsGranted. Both requests ask for the full perms array and differ only in the
     * rationale text.
     */
    @AfterPermissionGranted(1)
    private void requestStoragePermissions() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!EasyPermissions.hasPermissions(this, perms)) {
                EasyPermissions.requestPermissions(this, getString(R.string.tip_permisstion_storage),
                        1 ,perms);
            }
        }

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if(!EasyPermissions.hasPermissions(this, perms)) {
                EasyPermissions.requestPermissions(this, getString(R.string.tip_permisstion_camera),
                        1 ,perms);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what turns the raw system result into
        // onPermissionsGranted, onPermissionsDenied and the annotated method call.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The granted callback can arrive when only part of the request was granted, so navigation
        // waits until both storage and camera are held.
        if(EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE) && EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA))
            navigateTo(PaperScanActivity.class);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // Camera is checked first, so when both permissions are denied only the camera toast
        // appears. The storage toast shows only when camera is held and storage is not.
        if(!EasyPermissions.hasPermissions(this , Manifest.permission.CAMERA)) {
            Logger.info("没有摄像头权限");
            ToastUtil.showToast(this, getString(R.string.tip_open_camera_permission), Toast.LENGTH_SHORT);
        }else if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Logger.info("没有存储权限");
            ToastUtil.showToast(this, getString(R.string.tip_open_file_permission), Toast.LENGTH_SHORT);

        }
    }

    /**
     * 开启镜像
     */
    private void openMirror() {
        c.a(MaxhubApplication.getAppContext(), "APP_MENU_MIRROR");
        AnalyticsReporter.INSTANCE.onEvent("APP_MENU_MIRROR");
        // Unlike the other tiles, this starts MirrorActivity directly rather than through
        // navigateTo, so no confirmation about an existing mirror session is shown. The extra key
        // is used exactly as written.
        if(mainPresenter.isMirrorSupported()) {
            Intent intent = new Intent(MenuActivity.this, MirrorActivity.class);
            intent.putExtra("extra_start_form_menu", true);
            startActivity(intent);
        }else {
            Logger.debug("不支持此功能");
            ToastUtil.showToastDefault(MenuActivity.this, getString(R.string.tip_server_unsupport_funtion));
        }
    }

    /**
     * 打开触屏
     */
    private void openRemoteControl() {
        c.a(MaxhubApplication.getAppContext(), "APP_MENU_CONTROLLER");
        AnalyticsReporter.INSTANCE.onEvent("APP_MENU_CONTROLLER");
        // Mirroring is checked here before navigateTo, so an active mirror leads to
        // confirmOpenRemoteControl's listener rather than confirmNavigateTo's, though both show
        // the same window.
        if(mainPresenter.isRemoteControlSupported()) {
            if(!MirrorHelper.getInstance().isMirroring()) {
                navigateTo(RemoteControlActivity.class);
            }else {
                confirmOpenRemoteControl();
            }

        }else {
            Logger.debug("不支持此功能");
            ToastUtil.showToastDefault(MenuActivity.this, getString(R.string.tip_server_unsupport_funtion));
        }
    }

    /**
     * 打开视频列表
     */
    private void openVideoList() {
        c.a(MaxhubApplication.getAppContext(), "APP_MENU_VIDEO");
        AnalyticsReporter.INSTANCE.onEvent("APP_MENU_VIDEO");
        // Video and audio share the media support flag, so one presenter answer enables or
        // disables both tiles.
        if(mainPresenter.isMediaSupported()) {
            navigateTo(VideoListActivity.class);
        }else {
            Logger.debug("不支持此功能");
            ToastUtil.showToastDefault(MenuActivity.this, getString(R.string.tip_server_unsupport_funtion));
        }
    }

    /**
     * 打开音频列表
     */
    private void openAudioList() {
        c.a(MaxhubApplication.getAppContext(), "APP_MENU_AUDIO");
        AnalyticsReporter.INSTANCE.onEvent("APP_MENU_AUDIO");
        if(mainPresenter.isMediaSupported()) {
            navigateTo(AudioListActivity.class);
        }else {
            Logger.debug("不支持此功能");
            ToastUtil.showToastDefault(MenuActivity.this, getString(R.string.tip_server_unsupport_funtion));
        }
    }

    /**
     * 打开图片列表
     */
    private void openPhotoList() {
        c.a(MaxhubApplication.getAppContext(), "APP_MENU_PHOTO");
        AnalyticsReporter.INSTANCE.onEvent("APP_MENU_PHOTO");
        if(mainPresenter.isPhotoSupported()) {
            navigateTo(PhotoListActivity.class);
        }else {
            Logger.debug("不支持此功能");
            ToastUtil.showToastDefault(MenuActivity.this, getString(R.string.tip_server_unsupport_funtion));
        }
    }

    /**
     * 打开文档扫描
     */
    private void openDocumentScan() {
        c.a(MaxhubApplication.getAppContext(), "APP_MENU_SCAN_DOCUMENT");
        AnalyticsReporter.INSTANCE.onEvent("APP_MENU_SCAN_DOCUMENT");
        // Document scanning is gated on the photo support flag, the same flag as the photo list.
        if(mainPresenter.isPhotoSupported()) {
            // With both permissions already held it navigates at once. Otherwise the request path
            // ends in onPermissionsGranted, which repeats this same two-permission check before
            // navigating.
            if (EasyPermissions.hasPermissions(MenuActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) && EasyPermissions.hasPermissions(MenuActivity.this, Manifest.permission.CAMERA)) {
                navigateTo(PaperScanActivity.class);
            } else {
                requestStoragePermissions();
            }
        }else {
            Logger.debug("不支持此功能");
            ToastUtil.showToastDefault(MenuActivity.this, getString(R.string.tip_server_unsupport_funtion));
        }
    }

    private TipChoiceWindow.ChoiceListener tipChoiceListener = new TipChoiceWindow.ChoiceListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onConfirm() {
            mainPresenter.requestRemoteControl();
        }
    };

}
