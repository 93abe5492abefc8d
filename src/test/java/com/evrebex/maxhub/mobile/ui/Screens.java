package com.evrebex.maxhub.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evrebex.maxhub.host.DeviceWifi;
import com.evrebex.maxhub.host.display.NewProtocolDisplay;
import com.evrebex.maxhub.host.display.OldProtocolDisplay;
import com.evrebex.maxhub.mobile.ui.entrance.EntranceActivity;
import com.evrebex.maxhub.mobile.ui.menu.MenuActivity;
import com.evrebex.maxhub.screensharesdk.ScreenShare;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Goes through the app's screens as a user does, for the tests that start from the entrance. */
public final class Screens {

    private Screens() {
    }

    /** On the display's network, opens its QR content as a link, as a scan does, and waits for the menu. */
    public static Activity connect(String ssid, String qrcodeContent) {
        DeviceWifi.join(ssid);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(qrcodeContent),
                RuntimeEnvironment.getApplication(), EntranceActivity.class);
        return next(Robolectric.buildActivity(EntranceActivity.class, link).setup(), MenuActivity.class);
    }

    /** Waits for the screen to finish itself, starts the screen it asked for and ends it as the system does. */
    public static <T extends Activity> T next(ActivityController<?> from, Class<T> screen) {
        await(10000, () -> from.get().isFinishing());
        T next = open(from.get(), screen);
        from.pause().stop().destroy();
        return next;
    }

    /** Lets the main looper run, as the clock goes on, until the condition holds or the time is up. */
    public static boolean await(long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return condition.getAsBoolean();
    }

    /** Waits up to 10 s for the condition, and fails the test if it doesn't come. */
    public static void waitFor(String what, BooleanSupplier condition) {
        assertTrue("no " + what + " within 10 s", await(10000, condition));
    }

    /**
     * Ends the session and then the display (stopDisplay) after a test: the SDK's singletons outlive
     * it, and the app's crash handler ends the process, so neither is left to the tests that follow.
     */
    public static void end(Runnable stopDisplay) {
        ScreenShare.getInstance().disconnect();
        stopDisplay.run();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** end, for a test that runs either display: each that ran (not null) is stopped. */
    public static void end(OldProtocolDisplay oldDisplay, NewProtocolDisplay newDisplay) {
        end(() -> {
            if (oldDisplay != null) {
                oldDisplay.stop();
            }
            if (newDisplay != null) {
                newDisplay.stop();
            }
        });
    }

    /** A tap a second after the last one, so that the app's debounce (800 ms, wall clock) takes it. */
    public static Activity tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(1000);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the screen that the activity asked for (passing over the permission requests). */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, asked(from, screen)).setup().get();
    }

    /**
     * The intent with which the activity asked for the screen (passing over the permission
     * requests), waited for, since the SDK's threads also open screens.
     */
    public static Intent asked(Activity from, Class<? extends Activity> screen) {
        Intent[] asked = new Intent[1];
        await(10000, () -> {
            for (Intent intent; asked[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    asked[0] = intent;
                }
            }
            return asked[0] != null;
        });
        if (asked[0] == null) {
            throw new AssertionError(screen.getSimpleName() + " was not opened");
        }
        return asked[0];
    }

    /** The view is shown, with the text. */
    public static void assertShown(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        assertTrue(view.isShown());
        assertEquals(text, view.getText().toString());
    }

    /**
     * Answers the permission prompt that the activity shows as a user who allows all it asks for but
     * the refused ones; returns what it asked.
     */
    public static List<String> allowAskedPermissions(Activity activity, String... refused) {
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            if (names != null) {
                int[] results = new int[names.length];
                for (int i = 0; i < names.length; i++) {
                    if (Arrays.asList(refused).contains(names[i])) {
                        results[i] = PackageManager.PERMISSION_DENIED;
                    } else {
                        shadowOf(activity.getApplication()).grantPermissions(names[i]);
                    }
                }
                Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
                return Arrays.asList(names);
            }
        }
        return Collections.emptyList();
    }

    /** A touch of as many fingers as the points xy gives (x, y each), at ms after the gesture's start. */
    public static void touch(View view, long start, long at, int action, float... xy) {
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, fingers, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }
}
