package com.evrebex.maxhub.mobile.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.util.PreferenceHelper;
import com.evrebex.maxhub.mobile.ui.entrance.EntranceActivity;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The crash handler's log and its restart 15 s later, the log shown by the hidden taps on the logo; taps on "company" toggle debug_mode. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void crashLogShownAndDebugModeToggled() {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The phone has been up a while.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // The handler ends with System.exit(2): a security manager turns that into an exception here.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    throw new SecurityException("exit");
                }
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException expected) {
            // the process would end here
        } finally {
            System.setSecurityManager(previous);
        }
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
        // The restart comes 15 s from now; targeting API 34, its PendingIntent must say it is immutable.
        assertEquals(SystemClock.elapsedRealtime() + 15000, restart.triggerAtTime);
        assertTrue(shadowOf(restart.operation).isImmutable());

        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        entrance.findViewById(R.id.entrance_top_about).performClick();
        Intent about = shadowOf(entrance).getNextStartedActivity();
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        Intent crash = null;
        for (int i = 0; i < 12 && crash == null; i++) {
            aboutActivity.findViewById(R.id.maxhub_logo).performClick();
            Intent next = shadowOf(aboutActivity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && CrashLogActivity.class.getName().equals(next.getComponent().getClassName())) {
                crash = next;
            }
        }
        assertNotNull(crash);
        CrashLogActivity log = Robolectric.buildActivity(CrashLogActivity.class, crash).setup().get();
        String text = ((TextView) log.findViewById(R.id.crash_textview)).getText().toString();
        assertTrue(text, text.contains("IllegalStateException: boom"));

        // further quick taps count as multi-clicks, so one on "company" toggles the preference
        boolean before = PreferenceHelper.getBooleanPref("debug_mode", false);
        aboutActivity.findViewById(R.id.company).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!before, PreferenceHelper.getBooleanPref("debug_mode", false));
    }
}
