/*
 * Sets up process-wide services and restarts the app after a crash. The constructor installs
 * crashHandler before onCreate runs. onCreate then sets up preferences, logging, the database,
 * screen sharing, upgrades and analytics in that order, and only afterwards stores the context
 * that getAppContext returns. On an uncaught exception the handler writes a crash log, schedules
 * EntranceActivity to start and exits the process.
 */
package com.evrebex.maxhub.mobile.common;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bellevan.library.clog.LogConfig;
import com.bellevan.library.clog.LogContext;
import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.analytics.AnalyticsReporter;
import com.evrebex.maxhub.mobile.common.crash.CrashLogger;
import com.evrebex.maxhub.mobile.common.db.DbManager;
import com.evrebex.maxhub.mobile.common.update.UpgradeInitializer;
import com.evrebex.maxhub.mobile.common.util.PreferenceHelper;
import com.evrebex.maxhub.mobile.ui.entrance.EntranceActivity;
import com.evrebex.maxhub.mobile.ui.mirror.MirrorActivity;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.umeng.a.c;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MaxhubApplication extends Application {

    private static final String TAG = "MaxhubApplication";

    private static Context appContext;

    /**
     * Created once per process in onCreate; null before that.
     */
    private static DbManager database;

    /**
     * Handler that was installed before this one, captured in the constructor.
     */
    private Thread.UncaughtExceptionHandler defaultCrashHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: the log level below is read from the "debug_mode" preference.
        PreferenceHelper.init(this);

        LogConfig config = new LogConfig();
        config.setLogPath("/sdcard/Logs/" + getPackageName());
        config.setTag(getPackageName());
        config.setLogContext(new LogContext(this));

        // DEBUG when "debug_mode" is true, otherwise INFO, including when the preference was never
        // stored.
        int logLevel = PreferenceHelper.getBooleanPref("debug_mode", false) ?
                Log.DEBUG : Log.INFO;
        config.setLevel(logLevel);
        Logger.init(true, config);

        database = new DbManager(this);

        ScreenShare.getInstance().init(getApplicationContext());
        ScreenShare.getInstance().setShowNotification(true, MirrorActivity.class);

        UpgradeInitializer.getInstance().init(getApplicationContext());

        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, getString(R.string.umeng_key), "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);
        c.a(getApplicationContext(), c.a_2.E_DUM_NORMAL);

        AnalyticsReporter.INSTANCE.initialize(this);

        // Assigned after the setup calls above, so anything they reach through getAppContext
        // during onCreate sees null.
        appContext = getApplicationContext();

        disableHiddenApiWarning();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static DbManager getDatabase() {
        return database;
    }

    @Override
    public void onLowMemory() {
        Glide.get(getApplicationContext()).clearMemory();
        Glide.get(getApplicationContext()).clearMemory();
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        ScreenShare.getInstance().destroy();
        super.onTerminate();
    }

    public MaxhubApplication() {
        // Captured before the default handler is replaced; the replacement then covers every
        // thread in the process from construction on.
        defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // register uncaughtException handler
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /**
     * uncaughtException handler
     */
    private Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {

        // Runs on the crashing thread: it saves the log and builds a one-shot, immutable
        // PendingIntent for EntranceActivity. The process exits once the alarm is armed, so the
        // scheduled start runs in a new process.
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            //save crash log to file
            CrashLogger.saveCrashLog(MaxhubApplication.this, throwable);
            //restart application
            PendingIntent pendingIntent = PendingIntent.getActivity(MaxhubApplication.this,
                    192837,
                    new Intent(MaxhubApplication.this, EntranceActivity.class),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The trigger time is elapsed time since boot, so the restart comes 15 seconds from now.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
            // Exit status 2 ends the process right after the alarm is set; the alarm stays
            // registered with the system and still fires.
            System.exit(2);
            defaultCrashHandler.uncaughtException(thread, throwable);
        }

    };

    /**
     * Each reflective block has its own catch, so a failure in the first still lets the second
     * run, and errors only print a stack trace.
     */
    private void disableHiddenApiWarning() {
        try {
            // Only makes this constructor accessible; nothing is constructed with it.
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Sets mHiddenApiWarningShown to true on the current ActivityThread, so the platform
            // treats its hidden-API warning as already shown for this process.
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
