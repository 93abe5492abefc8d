/*
 * Android service that bounds a mirroring session. Each start command restarts MirrorHelper's
 * projection, using the size from the intent extras or the remembered size, and shows the
 * mirroring notification. On Android O and later it is started in the foreground when ScreenShare
 * has the notification enabled. While running, it restarts the projection on configuration changes
 * and toggles mirroring on in-app start and stop actions. Destroying the service or removing its
 * task dismisses the notification and stops the projection.
 */
package com.evrebex.maxhub.screensharesdk.mirror;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.common.utils.SystemUtil;
import com.evrebex.maxhub.screensharesdk.notification.NotificationHelper;

/**
 * MirrorService for screen mirroring, started as a foreground service when the notification is shown.
 *
 */
public class MirrorService extends Service {

    private BroadcastReceiver configReceiver;
    private BroadcastReceiver stopStartReceiver;
    private FloatWindow floatWindow = new FloatWindow();

    /**
     * The size travels as "key_width" and "key_height" extras, which onStartCommand reads back.
     */
    public static void startWithResolution(Context context, int width, int height) {
        Intent starter = new Intent(context, MirrorService.class);
        starter.putExtra("key_width", width);
        starter.putExtra("key_height", height);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ScreenShare.getInstance().isShowNotification()) {
            context.startForegroundService(starter);
        } else {
            context.startService(starter);
        }
    }

    public static void start(Context context) {
        // Without extras, onStartCommand reads -1 for both values, which keeps the remembered
        // size.
        Intent starter = new Intent(context, MirrorService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ScreenShare.getInstance().isShowNotification()) {
            context.startForegroundService(starter);
        } else {
            context.startService(starter);
        }
    }

    public static void stop(Context context) {
        Intent starter = new Intent(context, MirrorService.class);
        context.stopService(starter);
    }
    @Override
    public void  onCreate() {
        super.onCreate();
        registerConfigReceiver();
        registerStopStartReceiver();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The overlay window is shown only when overlay permission is already granted;
            // otherwise the service runs without it.
            if (Settings.canDrawOverlays(this)) {
                floatWindow.show(this);
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the service; the remembered size is then used.
        if (intent != null) {
            startProjectionWithSize(
                    intent.getIntExtra("key_width", -1),
                    intent.getIntExtra("key_height", -1));
        } else {
            startProjection();
        }

        // On O and later the service itself is passed to the notification helper; older releases
        // use the overload without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.getInstance().showMirroringNotification(this,
                    true);
        } else {
            NotificationHelper.getInstance().showMirroringNotification(true);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app from recents ends mirroring; stopSelf then leads to onDestroy.
        dismissNotification();
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    private void registerConfigReceiver() {
        configReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Configuration changes also arrive while idle; they are ignored unless a recorder
                // thread is running.
                if (!MirrorHelper.getInstance().isMirroring()) {
                    return;
                }
                // The new screen size goes to the remote mirror service. The recorder then
                // restarts through the -1 path, using MirrorHelper's remembered size rather than
                // the value sent here.
                ClientManager.getInstance().getMirrorService().setResolution(SystemUtil.getRecentScreenWidth(), SystemUtil.getRecentScreenHeight());
                startProjection();
            }
        };
        registerReceiver(configReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }

    private void registerStopStartReceiver() {
        stopStartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each action also updates the notification, so its mirroring state follows the
                // stop or start.
                if (intent.getAction().equals("action_stop_mirror")) {
                    ScreenShare.getInstance().getMirrorManager().stopMirror();
                    NotificationHelper.getInstance().showMirroringNotification(false);
                } else if (intent.getAction().equals("action_start_mirror")) {
                    ScreenShare.getInstance().getMirrorManager().startMirror();
                    NotificationHelper.getInstance().showMirroringNotification(true);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_start_mirror");
        intentFilter.addAction("action_stop_mirror");
        // Only this app's broadcasts reach the receiver: non-exported on Android 13 and later,
        // before that through a signature permission that only this app holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stopStartReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stopStartReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void startProjection(){
        MirrorHelper.getInstance().startProjection();
    }

    private void startProjectionWithSize(int width, int height){
        MirrorHelper.getInstance().startProjection(width, height);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Teardown order: notification off, recorder (and possibly the projection) stopped, both
        // receivers unregistered, then the overlay removed.
        dismissNotification();
        stopProjection();
        unregisterReceiver(configReceiver);
        unregisterReceiver(stopStartReceiver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                floatWindow.hide();
            }
        }
     super.onDestroy();
    }

    private void stopProjection(){
        MirrorHelper.getInstance().stopProjection();
    }

    private void dismissNotification(){
       NotificationHelper.getInstance().dismissNotification();
    }

}
