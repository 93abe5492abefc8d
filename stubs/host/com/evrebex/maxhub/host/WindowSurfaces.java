/*
 * Stand-in for the window system's part in a SurfaceView: Robolectric never makes a SurfaceView's
 * surface. Here, as the system does when an activity's window is shown and hidden, the holder
 * callbacks of the activity's surface views hear that their surface is created (and its size)
 * when the activity resumes, and that it is destroyed when the activity stops. HostApplication
 * registers it.
 */
package com.evrebex.maxhub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class WindowSurfaces implements Application.ActivityLifecycleCallbacks {
    private final Set<SurfaceView> created = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public void onActivityResumed(Activity activity) {
        show(activity, true);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        show(activity, false);
    }

    /** The activity's window is shown or hidden: its surface views' surfaces are made or let go. */
    private void show(Activity activity, boolean shown) {
        for (SurfaceView view : surfaceViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (shown ? created.add(view) : created.remove(view)) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    if (shown) {
                        callback.surfaceCreated(holder);
                        callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                    } else {
                        callback.surfaceDestroyed(holder);
                    }
                }
            }
        }
    }

    private static List<SurfaceView> surfaceViews(View view, List<SurfaceView> found) {
        if (view instanceof SurfaceView) {
            found.add((SurfaceView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaceViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
