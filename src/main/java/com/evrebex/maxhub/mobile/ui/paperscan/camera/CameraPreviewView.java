package com.evrebex.maxhub.mobile.ui.paperscan.camera;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evrebex.maxhub.mobile.ui.paperscan.camera.api.CameraController;

/**
 * A surface that shows the camera device's preview. It is its own surface callback; a subclass
 * opens the device when the surface is created. stopPreview keeps the preview's mode and zoom
 * fields for a subclass to restore, and release lets go of the device.
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    protected CameraController camera;
    protected SurfaceHolder surfaceHolder;
    protected int cameraType;
    protected int mode;
    protected int zoomIndex;
    protected int lastZoom;
    protected int previewWidth;

    public CameraPreviewView(Context context, int cameraType) {
        super(context);
        this.cameraType = cameraType;
        this.camera = CameraManager.getInstance();
        getHolder().addCallback(this);
    }

    /** Stops the device's preview. */
    protected void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /** Hands the preview buffer back to the device for the next frame. */
    protected void addCallbackBuffer() {
        if (camera != null) {
            camera.addCallbackBuffer();
        }
    }

    protected void setMode(int mode) {
        this.mode = mode;
    }

    public synchronized void focusAt(float x, float y) {
        if (camera != null) {
            camera.focusAt(x, y);
        }
    }

    protected synchronized void release() {
        getHolder().removeCallback(this);
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
        surfaceHolder = null;
    }
}
