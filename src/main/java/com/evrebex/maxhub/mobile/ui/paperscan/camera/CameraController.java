/*
 * Mediates between the scan activity and the camera. It holds the shared camera object from
 * CameraManager, image tools that locate paper corners, and a CameraDriver, kept as
 * captureListener, that runs preview detection and capture. Focus follows a small state machine:
 * focusAt sets WAITING, the autofocus callback sets SUCCESS or FAILED, and takePicture resets it
 * to DONE and sets busy until the surface is destroyed. Saved paths return through onStatus and go
 * to the ControllerListener. release stops the preview and camera and drops the listener and image
 * tools, after which drawing and rotation calls return early.
 */
package com.evrebex.maxhub.mobile.ui.paperscan.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.evrebex.maxhub.mobile.ui.paperscan.camera.api.CaptureListener;
import com.evrebex.maxhub.mobile.ui.paperscan.camera.api.OrientationListener;
import com.evrebex.maxhub.mobile.ui.paperscan.camera.api.StatusListener;
import com.evrebex.maxhub.mobile.ui.paperscan.camera.api.ZoomListener;
import com.hexinedu.app.paperscan.util.HexinImageTools;

public class CameraController implements Camera.AutoFocusCallback, SurfaceHolder.Callback, StatusListener, ZoomListener, OrientationListener {

    public interface ControllerListener {
        /**
         * Implemented by the activity: onScanClosed follows a zoom-change report, and onScanResult
         * carries the saved path or an empty string.
         */
        void onScanClosed();

        void onScanResult(String path);
    }


    protected enum FocusState {
        /**
         * DONE is both the starting state and the state after a capture, and focusCenter ignores
         * requests while in it.
         */
        WAITING,
        SUCCESS,
        FAILED,
        DONE
    }

    protected Context context;
    protected com.evrebex.maxhub.mobile.ui.paperscan.camera.api.CameraController controller;
    protected ControllerListener listener;
    protected HexinImageTools imageTools;
    protected EnhancePaperProcessor processor;
    protected CaptureListener captureListener;
    protected int processMode = 0;
    /**
     * True from takePicture until surfaceDestroyed; the activity skips shake autofocus during that
     * time.
     */
    protected boolean busy;
    protected int cameraId;
    protected FocusState focusState = FocusState.DONE;

    private Paint paint;
    private long lastFocusTime = -1;
    private float focusScale = 1.0f;
    private int focusX;
    private int focusY;
    private boolean focusRequested;
    protected SurfaceHolder surfaceHolder;

    public CameraController(Context context, int processMode) {
        this.context = context;
        paint = new Paint();
        controller = CameraManager.getInstance();
        this.processMode = processMode;
        imageTools = new HexinImageTools(context);
        // This object gets zoom changes from the shared camera until release detaches it.
        controller.setZoomListener(this);
    }

    public void setListener(ControllerListener listener) {
        this.listener = listener;
    }

    public boolean isBusy() {
        return busy;
    }

    public void takePicture(int rotation) {
        // Without a capture listener nothing happens, and busy stays false.
        if (captureListener != null) {
            focusState = FocusState.DONE;
            busy = true;
            captureListener.onTakePicture(rotation);
        }
    }

    public void toggleFlash(boolean on) {
        if (captureListener != null) {
            captureListener.onFlashToggled(on);
        }
    }

    public void setDisplayRotation(int orientation) {
        if (controller != null) {
            controller.setDisplayRotation(orientation);
        }
    }

    public void zoomOut() {
        if (controller != null) {
            controller.zoomOut();
        }
    }

    /**
     * Zooms in one step; zoomOut above zooms out one step.
     */
    public void zoomIn(float zoom) {
        if (controller != null) {
            controller.zoomIn(zoom);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (controller != null) {
            // The preview callback is detached first, then the preview stops and the camera is
            // released; clearing busy lets autofocus run again.
            controller.setPreviewCallback(null);
            controller.stopPreview();
            controller.release();
            busy = false;
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Only the outcome and the time are recorded; nothing is retried here.
        focusState = success ? FocusState.SUCCESS : FocusState.FAILED;
        lastFocusTime = System.currentTimeMillis();
    }

    public void focusCenter() {
        if (focusState != FocusState.DONE) {
            // The centre comes from ScreenSize, e.g. 540, 960 on a 1080 by 1920 screen.
            int centerX = ScreenSize.screenWidth / 2;
            int centerY = ScreenSize.screenHeight / 2;
            focusAt(centerX, centerY);
        }
    }

    public void focusAt(float x, float y) {
        // Without a surface or camera the request is dropped and the focus state is left
        // unchanged.
        if (surfaceHolder == null || controller == null) {
            return;
        }
        focusState = FocusState.WAITING;
        focusScale = 1.0f;
        lastFocusTime = -1;
        focusRequested = true;
        focusX = (int) x;
        focusY = (int) y;
        controller.focusAt(x, y);
        controller.autoFocus(this);
    }

    @Override
    public void onStatus(String savedPath) {
        if (listener != null) {
            listener.onScanResult(savedPath);
        }
    }

    @Override
    public void onZoomChanged(int zoomIndex) {
        // Any zoom change the camera reports closes the scan through the listener.
        notifyScanClosed();
    }

    protected void notifyScanClosed() {
        if (listener != null) {
            listener.onScanClosed();
        }
    }

    public void draw(Canvas canvas) {
        drawCorners(canvas);
    }

    private void drawCorners(Canvas canvas) {
        if (imageTools == null) {
            return;
        }
        // Corners come from the latest detection: fewer than four draw nothing, and otherwise all
        // points are joined in order and the path closes back to the first.
        Point[] correctedPts = imageTools.getCorrectedPts();
        if (correctedPts == null || correctedPts.length < 4) {
            return;
        }
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        Path outline = new Path();
        outline.moveTo(correctedPts[0].x, correctedPts[0].y);
        for (int i = 1; i < correctedPts.length; i++) {
            Point point = correctedPts[i];
            outline.lineTo(point.x, point.y);
        }
        outline.close();
        canvas.drawPath(outline, paint);
    }

    public void stopDriverPreview() {
        if (captureListener != null && isCameraReady(cameraId)) {
            ((CameraDriver) captureListener).stopPreviewCallback();
        }
    }

    public void setRotationDegree(int degree) {
        if (imageTools == null) {
            return;
        }
        // The picture turns by the camera's display orientation on top of the requested degree,
        // the preview by it alone.
        int rotateDegree = degree + controller.getDisplayOrientation();
        // E.g. degree 90 with a display orientation of 90 turns the picture by 180 and the preview
        // by 90.
        imageTools.setRotateDegree(rotateDegree);
        imageTools.setPriveiwRotation(controller.getDisplayOrientation());
    }

    protected void initProcessor() {
        // Created once; later calls keep it. It reports saved paths to this object's onStatus.
        if (null == processor) {
            processor = new EnhancePaperProcessor(context, controller, imageTools);
            processor.setStatusListener(this);
        }
    }


    private void updatePreviewSize() {
        if (controller == null || surfaceHolder == null || !isCameraReady(cameraId)) {
            return;
        }
        // 根据相机参数，预览尺寸宽高比，矫正view大小比例
        CameraSizes cameraSizes = controller.getParameters();
        // A zero preview height leaves the surface size unchanged.
        if (cameraSizes.previewHeight == 0) {
            return;
        }
        // E.g. a 1280 by 720 preview on a 1080-wide screen gives 720 / 1280 = 0.5625, so the
        // surface is fixed at 1080 by 607 (607.5 truncated).
        double previewRatio = (double) cameraSizes.previewHeight / cameraSizes.previewWidth;
        int previewHeight = (int) (ScreenSize.screenWidth * previewRatio);
        surfaceHolder.setFixedSize(ScreenSize.screenWidth, previewHeight);
        // captureListener is used as a CameraDriver here; it gets the sizes before frames start
        // flowing to detection.
        CameraDriver cameraDriver = (CameraDriver) captureListener;
        cameraDriver.setSizes(cameraSizes);

        cameraDriver.startPreviewCallback();
    }

    public void switchCamera(int cameraId) {
        // Detection on the old camera stops before the id changes. onCapture then re-arms capture,
        // and sizing and detection restart. The centre focus puts the state in WAITING, so later
        // shake focus is accepted. captureListener must be set, as it is used unchecked.
        if (captureListener != null && isCameraReady(this.cameraId)) {
            ((CameraDriver) captureListener).stopPreviewCallback();
        }
        this.cameraId = cameraId;
        onReady();
        captureListener.onCapture();
        updatePreviewSize();
        int centerX = ScreenSize.screenWidth / 2;
        int centerY = ScreenSize.screenHeight / 2;
        focusAt(centerX, centerY);
    }

    /**
     * Hook run by switchCamera before capture is re-armed; empty here.
     */
    protected void onReady() {
    }

    public void release() {
        // Detection stops and the camera is released. The listener is then dropped, so no later
        // result reaches the activity, and the image tools are destroyed and nulled.
        stopDriverPreview();
        if (controller != null) {
            controller.setZoomListener(null);
            controller.stopPreview();
            controller.release();
        }
        listener = null;
        if (imageTools != null) {
            imageTools.onDestroy();
            imageTools = null;
        }
    }

    public boolean isCameraReady(int cameraId) {
        // Always true here, so every readiness check passes.
        return true;
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }
}
