package com.evrebex.maxhub.mobile.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evrebex.maxhub.host.DeviceWifi;
import com.evrebex.maxhub.host.display.OldProtocolDisplay;
import com.evrebex.maxhub.mobile.ui.entrance.EntranceActivity;
import com.evrebex.maxhub.mobile.ui.menu.MenuActivity;
import com.evrebex.maxhub.screensharesdk.ScreenShare;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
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

    /**
     * Ends the session and the display after a test: the SDK's singletons outlive it, and the
     * app's crash handler ends the process, so neither is left to the tests that follow.
     */
    public static void end(OldProtocolDisplay display) {
        ScreenShare.getInstance().disconnect();
        display.stop();
        Thread.setDefaultUncaughtExceptionHandler(null);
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
}
