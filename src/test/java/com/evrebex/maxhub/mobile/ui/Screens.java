package com.evrebex.maxhub.mobile.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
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

    /** Answers the permission prompt that the activity shows as a user who allows all it asks for; returns what it asked. */
    public static List<String> allowAskedPermissions(Activity activity) {
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            if (names != null) {
                shadowOf(activity.getApplication()).grantPermissions(names);
                Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
                shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
                return Arrays.asList(names);
            }
        }
        return Collections.emptyList();
    }
}
