package com.evrebex.maxhub.mobile.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Waits for what the app does on its other threads, moving the main looper's clock meanwhile. */
public final class Screens {

    private Screens() {
    }

    /** Waits up to 10 s for the condition, running the main looper 20 ms at a time. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("no " + what + " within 10 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start the screen (passing over the other intents it starts), then starts it. */
    public static <T extends Activity> T awaitOpened(Activity from, Class<T> screen) throws Exception {
        Intent[] opened = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            for (Intent intent; opened[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    opened[0] = intent;
                }
            }
            return opened[0] != null;
        });
        return Robolectric.buildActivity(screen, opened[0]).setup().get();
    }
}
