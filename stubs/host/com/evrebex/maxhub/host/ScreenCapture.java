/*
 * Stand-in for the system's part in screen capture: the permission dialog that
 * MediaProjectionManager.createScreenCaptureIntent opens, answered as the user does, and the
 * projection the system hands out with an allowed answer: the IMediaProjection token in the
 * result's EXTRA_MEDIA_PROJECTION, from which the app's MediaProjectionManager.getMediaProjection
 * makes its MediaProjection. The projection is valid until it is stopped, and a stop tells the
 * callback that MediaProjection started it with.
 */
package com.evrebex.maxhub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;

import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;

public final class ScreenCapture {

    private ScreenCapture() {
    }

    /** Answers the screen-capture request the activity made, as a user who allows it or not. */
    public static void answer(Activity activity, boolean allow) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        if (asked == null) {
            throw new AssertionError("no screen capture was asked for");
        }
        shadowOf(activity).receiveResult(asked.intent, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                allow ? new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projection()) : null);
    }

    /** A new projection's token, as the system's projection service gives it. */
    private static Binder projection() {
        Binder token = new Binder();
        IMediaProjectionCallback[] started = new IMediaProjectionCallback[1];
        boolean[] stopped = new boolean[1];
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder":
                            return token;
                        case "start":
                            started[0] = (IMediaProjectionCallback) args[0];
                            return null;
                        case "stop":
                            if (!stopped[0] && started[0] != null) {
                                started[0].onStop();
                            }
                            stopped[0] = true;
                            return null;
                        case "isValid":
                            return !stopped[0];
                        case "toString":
                            return "screen capture projection";
                        default:
                            // Members the app does not reach answer as the type's default.
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? Boolean.FALSE : type == int.class ? (Object) 0 : null;
                    }
                });
        token.attachInterface(projection, IMediaProjection.class.getName());
        return token;
    }
}
