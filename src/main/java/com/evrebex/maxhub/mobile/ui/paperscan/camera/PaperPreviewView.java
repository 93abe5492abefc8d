/*
 * A paper-scan preview that fixes mode 3. When its surface appears, it opens camera 0 through the
 * controller and attaches the surface, and on release it stops and frees the camera before the
 * base cleanup runs. Stopping the preview also queues a callback buffer and saves zoomIndex into
 * lastZoom.
 */
package com.evrebex.maxhub.mobile.ui.paperscan.camera;

import android.content.Context;
import android.view.SurfaceHolder;

public class PaperPreviewView extends CameraPreviewView {
    public PaperPreviewView(Context context, int cameraType) {
        super(context, cameraType);

        this.mode = 3;

    }

    @Override
    protected void stopPreview() {
        super.stopPreview();
        this.addCallbackBuffer();
        this.lastZoom = this.zoomIndex;
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        // The holder is stored even when there is no controller, so it is available later.
        this.surfaceHolder = holder;

        if(this.camera == null) {
            return;
        }

        try {
            // Opens camera 0, with previewWidth passed as the screen orientation.
            this.camera.openCamera(0, this.previewWidth);
            this.camera.setPreviewDisplay(this.surfaceHolder);

            // The mode is applied again after the preview has been requested.
            this.setMode(this.mode);
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Any RuntimeException while opening tears everything down through release.
            this.release();
        }

    }

    @Override
    public synchronized void focusAt(float x, float y) {
        super.focusAt(x, y);
    }

    @Override
    protected synchronized void release() {
        // The preview stops and then the camera is released, both on CameraManager's camera thread.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Set to null, so a repeated release skips these calls and later surfaceCreated calls
            // return early.
            camera = null;
        }
        super.release();
    }
}
