/*
 * Stand-in for the device's hardware rendering of a TextureView, as a Robolectric shadow:
 * Robolectric draws in software, where a TextureView never gets the SurfaceTexture of its layer.
 * Here, as the renderer does when the attached view is first drawn, the view gets a SurfaceTexture
 * and its listener onSurfaceTextureAvailable, so what is decoded onto its Surface has a place.
 */
package com.evrebex.maxhub.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(TextureView.class)
public class ShadowHardwareTextureView extends ShadowTextureView {
    @RealObject
    private TextureView view;

    @Implementation
    protected void onAttachedToWindow() {
        reflector(TextureViewReflector.class, view).onAttachedToWindow();
        TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
        if (!view.isAvailable() && listener != null) {
            SurfaceTexture texture = new SurfaceTexture(false);
            view.setSurfaceTexture(texture);
            listener.onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        }
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();
    }
}
