/*
 * Builds and posts the screen-share status notification, either as an ordinary notification or as
 * a foreground-service notification. Every post uses one fixed ID, so each post replaces the
 * previous one. A lazily created singleton holds three things: the device SSID set by init, a
 * cached channel, and an optional factory. Every show method first checks ScreenShare's
 * show-notification setting and its idle status. It then hands off to the factory if one is set;
 * otherwise it builds the content for the running API level. addAction attaches the open-app and
 * start/stop broadcast buttons, and dismissNotification removes whatever was posted.
 */
package com.evrebex.maxhub.screensharesdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.business.R;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.ScreenShareStatus;

public class NotificationHelper {
    private static final String TAG = "NotificationHelper";
    /**
     * Used as the action of the broadcast Intents fired by the start and stop buttons in
     * addAction, so a receiver must filter on these exact strings.
     */
    public static final String ACTION_START_MIRROR = "action_start_mirror";
    public static final String ACTION_STOP_MIRROR = "action_stop_mirror";
    private static final String CHANNEL_NAME = "maxhubmobile_name";
    private static final String CHANNEL_ID = "maxhubmobile_id";
    /**
     * Shared by notify, startForeground and cancel, so a foreground post, a plain post and
     * dismissNotification all act on the same single notification.
     */
    private static final int NOTIFICAIONT_ID = 1024;

    /**
     * Inserted into the "mirroring" text. It stays an empty string until init is called.
     */
    private String mDeviceSsid;
    /**
     * Created on first use by getNotificationChannel and kept, including after dismissNotification
     * deletes the channel from the system.
     */
    private NotificationChannel mNotificationChannel;
    private NotificationManager mNotificationManager;
    /**
     * When non-null, it replaces all built-in content in both showMirroringNotification overloads.
     * It is consulted only after the enabled and idle checks pass.
     */
    private IMirroringNotificationFactory mIMirroringNotificationFactory;

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly constructed instance.
     */
    private volatile static NotificationHelper sInstance;

    public static final String EXTRA_OPEN_APP_FROM_NOTIFICATION = "extra_open_app_from_notification";

    private NotificationHelper() {
        mDeviceSsid = "";
        mNotificationChannel = null;
        // The constructor reads ScreenShare's context, so ScreenShare must already hold a context
        // when getInstance is first called.
        mNotificationManager = (NotificationManager)ScreenShare.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationHelper getInstance() {
        if (sInstance == null) {
            synchronized (NotificationHelper.class) {
                if (sInstance == null) {
                    sInstance = new NotificationHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only stores the SSID. Call it before a mirroring notification is shown, or the text is
     * formatted with an empty name.
     */
    public void init(String deviceSsid) {
        this.mDeviceSsid = deviceSsid;
    }

    public void setIMirroringNotificationFactory(IMirroringNotificationFactory factory) {
        this.mIMirroringNotificationFactory = factory;
    }

    /**
     * Three branches by API level. O and up registers the channel and adds action buttons. N up to
     * O uses PRIORITY_MAX plus the same buttons. Below N there are no buttons: only a tap-to-open
     * intent while mirroring, and showNormalNotification otherwise.
     */
    public void showMirroringNotification(boolean isMirroring) {
        // 配置不显示通知
        if (!ScreenShare.getInstance().isShowNotification()) {
            return;
        }
        // 空闲状态不显示通知
        if (ScreenShare.getInstance().getStatus() == ScreenShareStatus.IDLE) {
            return;
        }
        // 若获取到自定义设置则使用自定义通知
        if (mIMirroringNotificationFactory != null) {
            Notification notification = mIMirroringNotificationFactory.createNotification(isMirroring);
            mNotificationManager.notify(NOTIFICAIONT_ID, notification);
            return;
        }
        Notification.Builder builder;
        // 高版本与低版本的通知设置不同
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Re-creating a channel with an existing ID only updates its name and description, so
            // this can run on every show.
            mNotificationManager.createNotificationChannel(getNotificationChannel());
            builder = new Notification.Builder(ScreenShare.getInstance().getContext(), CHANNEL_ID);
            addAction(ScreenShare.getInstance().getContext(), builder, isMirroring);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            builder = new Notification.Builder(ScreenShare.getInstance().getContext());
            // Before O there are no channels, so PRIORITY_MAX stands in for the channel's
            // IMPORTANCE_HIGH.
            builder.setPriority(Notification.PRIORITY_MAX);
            addAction(ScreenShare.getInstance().getContext(), builder, isMirroring);
        } else {
            if (!isMirroring) {
                // Falls back to the plain "return to app" notification, which has no start button,
                // targeting the configured activity.
                showNormalNotification(ScreenShare.getInstance().getNotificationActivity());
                return;
            }
            builder = new Notification.Builder(ScreenShare.getInstance().getContext());
            builder.setPriority(Notification.PRIORITY_MAX);
            Class<?> clazz = ScreenShare.getInstance().getNotificationActivity();
            if (clazz != null) {
                Intent intent = new Intent(ScreenShare.getInstance().getContext(), clazz);
                intent.putExtra(EXTRA_OPEN_APP_FROM_NOTIFICATION, true);
                // Request code 1 matches addAction and showNormalNotification, so all three reuse
                // one PendingIntent for the same activity.
                PendingIntent pendingIntent = PendingIntent.getActivity(ScreenShare.getInstance()
                        .getContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pendingIntent);
            }
        }
        // 正在投屏显示链接的设备名称
        if (isMirroring) {
            // String.format fills the mirroring string's format arguments with mDeviceSsid, for
            // example the SSID of the connected room device.
            builder.setContentText(String.format(ScreenShare.getInstance()
                    .getContext().getString(R.string.notification_mirroring), mDeviceSsid));
        } else {
            // 未投屏显示点击投屏
            builder.setContentText(ScreenShare.getInstance().getContext().getResources()
                    .getString(R.string.notification_click_mirror));
        }
        // Because every post reuses one ID, this makes only the first post sound or vibrate. Later
        // start/stop updates change the content silently.
        builder.setOnlyAlertOnce(true);
            // This path takes its icon and title from fixed resources, while the other two show
            // methods read both from the package's manifest entries.
            builder.setSmallIcon(R.mipmap.ic_launcher_app)
                    .setContentTitle(ScreenShare.getInstance().getContext().getResources().getString(R.string.app_name)).build();
        mNotificationManager.notify(NOTIFICAIONT_ID, builder.build());
    }

    /**
     * 创建前台服务
     */
    public void showMirroringNotification(Service service, boolean isMirroring) {
        // 配置不显示通知
        if (!ScreenShare.getInstance().isShowNotification()) {
            return;
        }
        // 空闲状态不显示通知
        if (ScreenShare.getInstance().getStatus() == ScreenShareStatus.IDLE) {
            return;
        }
        // 若获取到自定义设置则使用自定义通知
        if (mIMirroringNotificationFactory != null) {
            Notification notification = mIMirroringNotificationFactory.createNotificationForForegroundService(isMirroring);
            service.startForeground(NOTIFICAIONT_ID, notification);
            return;
        }
        // 仅在 Android O 及以上版本创建前台服务通知
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(getNotificationChannel());
            Notification.Builder builder = new Notification.Builder(ScreenShare.getInstance().getContext(), CHANNEL_ID);
            addAction(ScreenShare.getInstance().getContext(), builder, isMirroring);

            if (isMirroring) {
                builder.setContentText(String.format(ScreenShare.getInstance()
                        .getContext().getString(R.string.notification_mirroring), mDeviceSsid));
            } else {
                builder.setContentText(ScreenShare.getInstance().getContext().getResources()
                        .getString(R.string.notification_click_mirror));
            }

            builder.setOnlyAlertOnce(true);

            // If the package lookup fails, getAppIcon gives -1 and getAppName gives null, and
            // these values are passed to the builder unchanged.
            builder.setSmallIcon(getAppIcon(ScreenShare.getInstance().getContext()))
                    .setContentTitle(getAppName(ScreenShare.getInstance().getContext())).build();

            // Uses the same ID as notify, so later calls to the plain show methods update this
            // foreground notification in place.
            service.startForeground(NOTIFICAIONT_ID, builder.build());
        }
    }

    /**
     * 用于显示常规通知，单击打开app用
     */
    public void showNormalNotification(Class<?> notificationClass) {
        // 配置不显示通知
        if (!ScreenShare.getInstance().isShowNotification() || ScreenShare.getInstance().getNotificationActivity() == null) {
            // Also returns when no notification activity is configured, even if the
            // notificationClass argument is non-null.
            return;
        }

        // 空闲状态不显示通知
        if (ScreenShare.getInstance().getStatus() == ScreenShareStatus.IDLE) {
            return;
        }

        // 高版本与低版本的通知设置不同
        Notification.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(getNotificationChannel());
            builder = new Notification.Builder(ScreenShare.getInstance().getContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(ScreenShare.getInstance().getContext());
            builder.setPriority(Notification.PRIORITY_MAX);
        }
        // With a null class, no content intent is set, so tapping the notification opens nothing.
        if (notificationClass != null) {
            Intent intent = new Intent(ScreenShare.getInstance().getContext(), notificationClass);
            intent.putExtra(EXTRA_OPEN_APP_FROM_NOTIFICATION, true);
            PendingIntent pendingIntent = PendingIntent.getActivity(ScreenShare.getInstance()
                    .getContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }

        builder.setOnlyAlertOnce(true);
        builder.setSmallIcon(getAppIcon(ScreenShare.getInstance().getContext()))
                .setContentTitle(getAppName(ScreenShare.getInstance().getContext()))
                .setContentText(ScreenShare.getInstance().getContext().getString(R.string.notification_return_app)).build();

        mNotificationManager.notify(NOTIFICAIONT_ID, builder.build());
    }

    /**
     * 获取app在AndroidManifest.xml中配置的icon
     */
    private int getAppIcon(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            // Flags 0 requests the basic ApplicationInfo for this app's own package. Any exception
            // falls through to the -1 return below.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            return applicationInfo.icon;
        } catch (Exception e ) {
            e.printStackTrace();
        }
        // 获取失败时记录日志并返回 -1
        Logger.log("如果程序走到这里说明凉了");
        return -1;
    }

    /**
     * 获取app在AndroidManifest.xml中配置的label
     */
    private String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        int labelRes;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // labelRes is 0 when the manifest label is a literal string rather than a resource.
            // getString(0) then throws, and the catch leads to a null return.
            labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 添加操作按钮到通知
     */
    private void addAction(Context context, Notification.Builder builder, boolean isMirroring) {
        // 通知可点击打开指定页面
        PendingIntent pendingIntent = null;
        // With no configured activity, pendingIntent stays null. The notification gets no content
        // intent, and the open-app button below is built with a null intent.
        if (ScreenShare.getInstance().getNotificationActivity() != null) {
            Intent intent = new Intent(context, ScreenShare.getInstance().getNotificationActivity());
            intent.putExtra(EXTRA_OPEN_APP_FROM_NOTIFICATION, true);
            // Request code 1 and FLAG_UPDATE_CURRENT make every open-app intent reuse one
            // PendingIntent and refresh its extras. Targeting API 31 and up, every PendingIntent
            // must say whether it is mutable (FLAG_IMMUTABLE here), or creating it throws.
            pendingIntent = PendingIntent.getActivity(context, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }
        if (isMirroring) {
            Intent intentStopMirror = new Intent(ACTION_STOP_MIRROR);
            // The uptime-based request code differs between calls, so each build creates a new
            // broadcast PendingIntent instead of matching an earlier one.
            PendingIntent pendingStopIntent = PendingIntent.getBroadcast(context,
                    (int) SystemClock.uptimeMillis(), intentStopMirror, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(new Notification.Action.Builder(null, context.getString(R.string.notification_stop_mirror),
                    pendingStopIntent).build());
        } else {
            Intent intentStartMirror = new Intent(ACTION_START_MIRROR);
            PendingIntent pendingStartIntent = PendingIntent.getBroadcast(context,
                    (int) SystemClock.uptimeMillis(), intentStartMirror, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(new Notification.Action.Builder(null, context.getString(R.string.notification_start_mirror),
                    pendingStartIntent).build());
        }
        // The open-app button is always added last, after the start or stop button.
        builder.addAction(new Notification.Action.Builder(null, context.getString(R.string.notification_open_app),
                pendingIntent).build());
    }

    /**
     * Does nothing when notifications are disabled in ScreenShare, even if one was shown earlier.
     */
    public void dismissNotification() {
        // 配置不显示通知
        if (!ScreenShare.getInstance().isShowNotification()) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Deleting the channel also removes its notifications. The next show re-registers the
            // cached channel object under the same ID.
            mNotificationManager.deleteNotificationChannel(CHANNEL_ID);
        }
        mNotificationManager.cancel(NOTIFICAIONT_ID);
    }

    /**
     * NotificationChannel exists only from API 26. Every caller invokes this inside an O-or-later
     * check.
     */
    private NotificationChannel getNotificationChannel() {
        if (mNotificationChannel == null) {
            mNotificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        }
        return mNotificationChannel;
    }

    /**
     * createNotification feeds the notify path and createNotificationForForegroundService feeds
     * startForeground. Each is called on every show, at every API level, with the current
     * mirroring flag.
     */
    public interface IMirroringNotificationFactory {
        /**
         * 创建普通的投屏通知
         */
        Notification createNotification(boolean isMirroring);

        /**
         * 创建用于前台服务的投屏通知
         */
        Notification createNotificationForForegroundService(boolean isMirroring);
    }
}
