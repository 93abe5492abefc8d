/*
 * Runs the legacy camera on its own thread. The shared singleton is used in this order:
 * openCamera, then setPreviewDisplay, then zoom, focus, exposure, flash and capture commands, and
 * finally release. Each public call checks that the handler exists and then posts a numbered
 * command, and CameraHandler runs the commands one at a time in the order they were posted. Caller
 * threads and the camera thread both touch camera, handler and parameters; handler changes and
 * posting happen under the monitor on this, while the start of the preview is signalled through
 * lock. When release runs, the thread quits and all state is cleared, so the next openCamera
 * starts over.
 */
package com.evrebex.maxhub.mobile.ui.paperscan.camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evrebex.maxhub.mobile.ui.paperscan.camera.api.CameraController;
import com.evrebex.maxhub.mobile.ui.paperscan.camera.api.ZoomListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Drives the legacy android.hardware.Camera on its own HandlerThread; public methods post numbered
 * commands to CameraHandler and the do* methods run them on that thread. The zoom listener hears
 * the camera's errors (notifyError), not zoom changes.
 */
public class CameraManager implements CameraController {
    /**
     * Set on the camera thread by doOpenCamera and cleared by releaseCamera; most public methods
     * do nothing while it is null.
     */
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Gets code 0 when the device has no camera or open returned null, and code 1 when the open
     * threw.
     */
    private ZoomListener errorListener;
    /**
     * Filled by initParameters; while it is null, applyFlashMode returns its input unchanged.
     */
    private List<String> supportedFlashModes;
    /**
     * True only when continuous-picture focus is supported; focusAt does nothing unless it is
     * true.
     */
    private boolean autoFocusSupported;
    private boolean previewPaused;
    /**
     * Set by doTakePicture; while true, focusAt, autoFocus and further captures are skipped.
     */
    private boolean capturing;
    /**
     * Set after startPreview succeeds and cleared by releaseCamera; getParameters waits on lock
     * until it becomes true.
     */
    private boolean previewing;
    /**
     * Holds one preview frame at 1.5 bytes per pixel, so 1280x720 gives 1,382,400 bytes;
     * addCallbackBuffer hands this same array back to the camera.
     */
    private byte[] previewBuffer;
    /**
     * A local zoom step that starts at 0; zoomIn and zoomOut keep it between 0 and getMaxZoom.
     */
    private int zoomIndex;
    private int displayOrientation;
    /**
     * The id that was opened, reused by command 302 to recompute the orientation.
     */
    private int cameraType;
    /**
     * Built once per open by initParameters and then changed in place by focus, flash and
     * exposure; the zoom methods replace it with a fresh read.
     */
    private Camera.Parameters parameters;
    private FlashMode flashMode;
    /**
     * The last step that was sent, so calling again with the same value posts nothing.
     */
    private int exposureCompensation;
    private HandlerThread cameraThread;
    private CameraHandler handler;
    /**
     * A separate monitor used only for the preview-started handshake between doStartPreview,
     * notifyError and getParameters.
     */
    private final Object lock;
    private Camera.Parameters pendingParameters;

    private CameraManager() {
        this.parameters = null;
        this.supportedFlashModes = null;
        this.autoFocusSupported = false;
        this.previewPaused = false;
        this.capturing = false;
        this.pendingParameters = null;
        this.flashMode = FlashMode.OFF;
        this.lock = new Object();
    }
    private static CameraController instance = null;
    /**
     * Creates the single instance on the first call and returns that same instance afterwards; the
     * private constructor makes this the only way to get one.
     */
    public static CameraController getInstance(){
        if (instance == null){
            instance = new CameraManager();
        }
        return instance;
    }

    @Override
    public void openCamera(int cameraType, int orientation) {

        if(this.camera != null) {
            return;
        }
        // Each open that finds camera null starts a fresh thread, and releaseCamera quits it
        // again.
        this.cameraThread = new HandlerThread("CameraBeforeLolipop");
        this.cameraThread.start();

        // handler is assigned under the same monitor that the other public methods hold when they
        // read it.
        synchronized (this){
            this.handler = new CameraHandler(this.cameraThread.getLooper());
            // arg1 carries cameraType and arg2 carries orientation, matching the parameters of
            // doOpenCamera.
            this.handler.sendCommand(291, null, cameraType, orientation);
        }
    }

    /**
     * Runs on the camera thread. Every error path goes through notifyError, which also wakes
     * anyone blocked in getParameters.
     */
    private void doOpenCamera(int cameraType, int orientation) {
        if(Camera.getNumberOfCameras() <= 0) {
            this.notifyError(0);
        }else {
            try {
                this.camera = Camera.open(cameraType);
                this.cameraType = cameraType;
                // If the orientation lookup throws, it is reported as error 1, the same as a
                // failed open.
                this.setCameraOrientation(cameraType, orientation);
            } catch (RuntimeException e) {
                e.printStackTrace();
                this.notifyError(1);
                return;
            }

            if(this.camera == null) {
                this.notifyError(0);
            }

        }
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder holder) {

        synchronized (this){
            if(this.handler != null) {
                this.handler.sendCommand(296, holder, new int[0]);
            }
        }

    }

    private void doStartPreview(SurfaceHolder holder) {
        // Covers an open that failed or a camera that was already released.
        if (this.camera == null || this.handler == null) {
            return;
        }
        try {
            this.surfaceHolder = holder;
            // The parameters are read from the device only when the cached copy is null, which is
            // the case after each open because releaseCamera clears it.
            this.parameters = this.initParameters();
            // The preview always starts with the flash off; doTakePicture applies the chosen
            // flashMode only for the shot.
            this.parameters = this.applyFlashMode(this.parameters, FlashMode.OFF);
            this.applyParameters(this.parameters);
            // The display surface is attached before startPreview so that the frames have a
            // target.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            previewing = true;
            synchronized (this.lock) {
                this.lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the camera is stopped and released, which also quits the camera
            // thread, so later commands are dropped until openCamera runs again.
            if (camera != null) {
                stopPreviewInternal();
                releaseCamera();
            }
        }
    }

    @Override
    public void zoomIn(float value) {
        if(this.camera == null) {
            return;
        } else {
            try {
                // Reads fresh parameters on the caller's thread, so the posted set includes any
                // values the camera changed.
                parameters = camera.getParameters();
            } catch (RuntimeException exception){
                exception.printStackTrace();
                return;
            }
            int max = parameters.getMaxZoom();
            synchronized (this){
                // Stops at the maximum; for example, with getMaxZoom 30 and zoomIndex 30, nothing
                // is posted.
                if(zoomIndex < max && handler != null) {
                    ++zoomIndex;
                    parameters.setZoom(zoomIndex);
                    handler.sendCommand(297, parameters);
                }
            }
        }
    }

    @Override
    public void zoomOut() {
        synchronized (this){
            // zoomIndex stops at 0, and nothing is read or posted once it gets there.
            if(zoomIndex > 0 && this.camera != null && handler != null) {
                try {
                    this.parameters = camera.getParameters();
                } catch (RuntimeException exception) {
                    exception.printStackTrace();
                    return;
                }
                --zoomIndex;
                parameters.setZoom(zoomIndex);
                handler.sendCommand(297, parameters);
            }
        }
    }

    @Override
    public CameraSizes getParameters() {
        // The check is made under the lock, so a start that ends in between is not missed; a failed
        // open or start may wake no one, so the wait is bounded.
        synchronized (lock){
            if(!previewing){
                try {
                    lock.wait(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Each field below reads the parameters from the camera again; if any read throws, all
        // four become zero.
        CameraSizes sizes = new CameraSizes();
        if (camera == null) {
            sizes.pictureHeight = 0;
            sizes.pictureWidth = 0;
            sizes.previewWidth = 0;
            sizes.previewHeight = 0;
        } else {
            try {
                sizes.pictureHeight = camera.getParameters().getPictureSize().height;
                sizes.pictureWidth = camera.getParameters().getPictureSize().width;
                sizes.previewWidth = camera.getParameters().getPreviewSize().width;
                sizes.previewHeight = camera.getParameters().getPreviewSize().height;
            } catch (RuntimeException exception) {
                sizes.pictureHeight = 0;
                sizes.pictureWidth = 0;
                sizes.previewWidth = 0;
                sizes.previewHeight = 0;
            }
        }
        return sizes;
    }

    @Override
    public void focusAt(float focusX, float focusY) {
        // The cached parameters are changed on the caller's thread and then posted through 297.
        if (camera != null && !capturing && autoFocusSupported) {
            // The focus area is 300 units square and the metering area is 450 (1.5 x 300), both in
            // the camera's -1000..1000 area grid.
            Rect focusArea = calculateFocusRect(focusX, focusY, 1.0F);
            Rect meteringArea = calculateFocusRect(focusX, focusY, 1.5F);
            // Replaces the continuous-picture mode that initParameters chose with single auto
            // focus.
            this.parameters.setFocusMode("auto");
            if (this.parameters.getMaxNumFocusAreas() > 0) {
                ArrayList focusList = new ArrayList();
                // 1000 is the highest weight that Camera.Area accepts.
                focusList.add(new Camera.Area(focusArea, 1000));
                this.parameters.setFocusAreas(focusList);
            }

            if (this.parameters.getMaxNumMeteringAreas() > 0) {
                ArrayList meteringList = new ArrayList();
                meteringList.add(new Camera.Area(meteringArea, 1000));
                this.parameters.setMeteringAreas(meteringList);
            }

            synchronized (this) {

                if (this.handler != null) {
                    this.handler.sendCommand(297, this.parameters, new int[0]);
                }
            }
        }
    }

    @Override
    public void autoFocus(final Camera.AutoFocusCallback callback) {
        synchronized (this){
            // On the camera thread, a RuntimeException from autoFocus is caught and ignored.
            if(this.handler != null && !this.capturing && this.handler != null) {
                this.handler.sendCommand(298,
                        callback, new int[0]);
            }
        }
    }

    /**
     * Stops the preview, reapplies the cached parameters and orientation, and starts it again.
     * Calling setExposureCompensation(0) then posts 297 only if the stored step was not already 0.
     */
    private void restartPreview() {
        camera.stopPreview();
        synchronized (this){
            try {
                camera.setParameters(parameters);
                camera.setDisplayOrientation(displayOrientation);
                camera.startPreview();
                setExposureCompensation(0.0F);
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void stopPreview() {
        // Cleared at once on the caller's thread, so a new capture or focus is allowed even before
        // command 294 runs.
        this.capturing = false;

        synchronized (this){
            if (this.camera != null && this.handler != null) {
                // Only the preview stops; the camera stays open and the thread keeps running.
                this.handler.sendCommand(294, null, new int[0]);
            }
        }
    }

    private void stopPreviewInternal() {
        try {
            camera.stopPreview();
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void release() {
        // Cleared so that the next doStartPreview's call to applyParameters writes to the device
        // again.
        this.pendingParameters = null;

        synchronized (this){

            if (this.handler != null) {
                this.handler.sendCommand(295, null, new int[0]);
            }
        }
    }

    private void releaseCamera() {
        if(this.camera != null) {
            this.camera.release();
            // Reset so that after a reopen, getParameters waits for the new preview.
            this.previewing = false;
        }

        synchronized (this){

            if (cameraThread != null)
            {
                // Quitting the looper throws away any commands still queued behind this one.
                cameraThread.quit();
                cameraThread = null;
                // With the handler null, the null checks in the public methods skip posting until
                // openCamera makes a new one.
                handler = null;
            }
            this.camera = null;
            this.previewBuffer = null;
            this.parameters = null;
            this.surfaceHolder = null;
        }
    }

    /**
     * Maps a screen point onto the camera's -1000..1000 grid and builds a square around it,
     * clamped to the grid. With a screen 1080 wide, x 540 gives center 0 and left -150, right 150.
     * With x 1080, the center is 1000, left is 850 and right is 1150, clamped to 1000, so the rect
     * shrinks to 150 wide.
     */
    private Rect calculateFocusRect(float x, float y, float expand) {
        int focusSize = (int)(expand * (float)300);
        int xCenter = (int)(x / ScreenSize.screenWidth * 2000.0F - 1000.0F);
        int yCenter = (int)(y / ScreenSize.screenHeight * 2000.0F - 1000.0F);
        int left = xCenter - focusSize / 2;
        left = Math.min(left, 1000);
        left = Math.max(left, -1000);
        int right = left + focusSize;
        right = Math.min(right, 1000);
        right = Math.max(right, -1000);
        int top = yCenter - focusSize / 2;
        top = Math.min(top, 1000);
        top = Math.max(top, -1000);
        int bottom = top + focusSize;
        bottom = Math.min(bottom, 1000);
        bottom = Math.max(bottom, -1000);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Only the first call writes to the camera; later calls just replace pendingParameters until
     * release clears it.
     */
    private void applyParameters(Camera.Parameters parameters) {
        if(this.pendingParameters == null) {
            this.pendingParameters = parameters;

            try {
                this.camera.setParameters(this.pendingParameters);
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }

        } else {
            this.pendingParameters = parameters;
        }

    }

    private void notifyError(int type) {

        // Wakes any getParameters waiter first, so it does not sit out the full 3 s after a failed
        // open.
        synchronized (this.lock){
            this.lock.notifyAll();
        }
        if(this.errorListener != null) {
            this.errorListener.onZoomChanged(type);
        }
    }

    @Override
    public void setZoomListener(ZoomListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void takePicture(int orientation, Camera.PictureCallback callback) {

        synchronized (this){
            if (this.handler != null) {
                // arg1 carries the orientation; on the camera thread, doTakePicture applies flash
                // and captures.
                this.handler.sendCommand(292, callback, orientation);
            }
        }

    }

    /**
     * A second call while capturing is ignored. capturing is set back to false only when
     * takePicture throws or stopPreview runs, so the picture callback's owner must reset the flow.
     */
    private void doTakePicture(int orientation, final Camera.PictureCallback callback) {
        if(!this.capturing) {
            // Applies the chosen flash mode on top of the OFF that was set for the preview.
            this.parameters = this.applyFlashMode(this.parameters, this.flashMode);

            try {
                // If setting the parameters fails, the failure is logged and the capture still
                // goes ahead.
                this.camera.setParameters(this.parameters);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            this.capturing = true;

            try {
                // Only the JPEG callback is passed; the shutter and raw callbacks are null, and
                // initParameters sets the JPEG format.
                this.camera.takePicture(null, null, callback);
            } catch (Exception e) {
                this.capturing = false;
            }

        }
    }

    /**
     * Scales value by (min - max), moves it by 0.5 away from zero, truncates it and clamps it to
     * [min, max]. With a range of -12..12, value 0.5 gives 0.5 x -24 + 0.5 = -11.5, which
     * truncates to -11; value 0 gives 0.
     */
    public void setExposureCompensation(float value) {
        if(camera != null && parameters != null) {
            int max = this.parameters.getMaxExposureCompensation();
            int min = this.parameters.getMinExposureCompensation();
            int exposure = 0;
            if(value > 0.0F) {
                exposure = (int)((double)(value * (float)(min - max)) + 0.5D);
            } else if(value < 0.0F) {
                exposure = (int)((double)(value * (float)(min - max)) - 0.5D);
            }

            if(exposure > max) {
                exposure = max;
            }

            if(exposure < min) {
                exposure = min;
            }

            synchronized (this) {

                // A step equal to the stored one is not posted again.
                if (this.exposureCompensation != exposure && this.handler != null) {
                    this.exposureCompensation = exposure;
                    this.parameters.setExposureCompensation(exposure);
                    this.handler.sendCommand(297, this.parameters);
                }
            }
        }

    }

    @Override
    public void setDisplayRotation(int orientation) {
        synchronized (this){
            if (this.camera != null && this.handler != null) {
                // Command 302 recomputes the orientation for the stored cameraType, using the new
                // rotation in arg1.
                this.handler.sendCommand(302, null, orientation);
            }
        }
    }

    @Override
    public int getDisplayOrientation() {
        // Holds the value from the last setCameraOrientation, which is 0 before any open.
        return displayOrientation;
    }

    @Override
    public void setPreviewCallback(Camera.PreviewCallback callback) {
        synchronized (this){
            if(this.camera != null && this.handler != null) {
                // The handler registers the callback with setPreviewCallbackWithBuffer and ignores
                // null, so frames come only into buffers given through addCallbackBuffer.
                this.handler.sendCommand(299, callback, new int[0]);
            }
        }

    }

    @Override
    public void addCallbackBuffer() {
        synchronized (this){
            if(camera != null && handler != null) {
                // Queues the shared previewBuffer; the camera fills one queued buffer per frame,
                // so it has to be queued again to keep frames coming.
                handler.sendCommand(300, null, new int[0]);
            }
        }
    }

    /**
     * Turns a Surface rotation into degrees and combines it with the sensor orientation. A back
     * sensor at 90 with ROTATION_0 gives (90 - 0 + 360) % 360 = 90. A front sensor at 270 with
     * ROTATION_0 gives 360 - 270 = 90, and with ROTATION_90 it gives (360 - 0) % 360 = 0.
     */
    private void setCameraOrientation(int cameraType, int screenOrientation) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraType, cameraInfo);
        int degrees = 0;
        switch(screenOrientation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }

        if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            this.displayOrientation = (360 - (cameraInfo.orientation + degrees) % 360) % 360;
        } else {
            this.displayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
        }

        if(this.camera != null) {
            this.camera.setDisplayOrientation(this.displayOrientation);
        }

    }

    private Camera.Parameters applyFlashMode(Camera.Parameters param, FlashMode flashMode) {
        // With a null param or no flash list, the input is returned unchanged and there is no
        // pause.
        if(this.supportedFlashModes != null && param != null) {
            switch(flashMode) {
                case OFF:
                    // If the device does not list a mode, the current flash setting is left as it
                    // is.
                    if(this.supportedFlashModes.contains("off")) {
                        param.setFlashMode("off");
                    }
                    break;
                case ON:
                    if(this.supportedFlashModes.contains("on")) {
                        param.setFlashMode("on");
                    }
                    break;
                case AUTO:
                    if(this.supportedFlashModes.contains("auto")) {
                        param.setFlashMode("auto");
                    }
                    break;

            }

            try {
                // Pauses the calling thread for 100 ms; both callers run on the camera thread.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return param;
        } else {
            return param;
        }
    }

    /**
     * The picture size is chosen against the screen size, and the preview size against the
     * picture's aspect ratio. If no picture size qualifies, the null result throws at
     * setPictureSize, and the catch in doStartPreview releases the camera.
     */
    private Camera.Parameters initParameters() {
        if(this.parameters == null) {
            this.parameters = this.camera.getParameters();
            List focusModes = this.parameters.getSupportedFocusModes();
            if(focusModes.contains("continuous-picture")) {
                this.parameters.setFocusMode("continuous-picture");
                this.autoFocusSupported = true;
            } else {
                this.autoFocusSupported = false;
            }

            List pictureSizes = this.parameters.getSupportedPictureSizes();
            Camera.Size previewSize = this.choosePictureSize(pictureSizes, ScreenSize.screenWidth, ScreenSize.screenHeight);
            this.parameters.setPictureSize(previewSize.width, previewSize.height);
            List previewSizes = this.parameters.getSupportedPreviewSizes();
            previewSize = this.choosePreviewSize(previewSizes, previewSize.width, previewSize.height);
            this.parameters.setPreviewSize(previewSize.width, previewSize.height);
            // Sized from the chosen preview dimensions at 1.5 bytes per pixel.
            this.previewBuffer = new byte[previewSize.width * previewSize.height * 3 / 2];
            this.parameters.setPictureFormat(ImageFormat.JPEG);
            this.supportedFlashModes = this.parameters.getSupportedFlashModes();
        }

        return this.parameters;
    }

    /**
     * maxHeight is 80 x 16 = 1280 and is compared with width, so sizes wider than 1280 are
     * skipped. The first pass needs a ratio within 0.1 of the picture's ratio and keeps the height
     * closest to pictureHeight; because the comparison is strict, an earlier size wins a tie. For
     * a 4000x3000 picture (ratio 1.333), 1280x960 (difference 2040) beats 640x480, and 1920x1080
     * is skipped for its width.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes, int pictureWidth, int pictureHeight) {
        Camera.Size previewSize = null;
        double heightMinDiff = Double.MAX_VALUE;
        byte maxWidth = 80;
        int maxHeight = maxWidth * 16;
        if(sizes == null) {
            return null;
        } else {
            double targetRatio = (double)pictureWidth / (double)pictureHeight;
            Iterator iterator = sizes.iterator();

            Camera.Size size;
            double ratio;
            while(iterator.hasNext()) {
                size = (Camera.Size)iterator.next();
                ratio = (double)size.width / (double)size.height;
                if(Math.abs(ratio - targetRatio) <= 0.1D && maxHeight >= size.width) {
                    if(Math.abs((double)size.height - (double)pictureHeight) < heightMinDiff) {
                        previewSize = size;
                        heightMinDiff = Math.abs((double)size.height - (double)pictureHeight);
                    }
                }
            }

            // The fallback drops the ratio test; heightMinDiff is still at its maximum here
            // because the first pass found nothing.
            if(previewSize == null) {
                iterator = sizes.iterator();

                while(iterator.hasNext()) {
                    size = (Camera.Size)iterator.next();
                    if(maxHeight >= size.width && Math.abs((double)size.height - (double) pictureHeight) < heightMinDiff) {
                        previewSize = size;
                        heightMinDiff = Math.abs((double)size.height - (double)pictureHeight);
                    }
                }
            }

            return previewSize;
        }
    }

    /**
     * Called with the screen width and height, so the target is the screen's ratio. A size must be
     * at least 1080 high and within 0.2 of that ratio; for a 1920x1080 screen, 1920x1080 is chosen
     * and 4032x3024 (ratio 1.33) is excluded. The fallback keeps only the height rule, and the
     * method returns null if every size is under 1080 high.
     */
    private Camera.Size choosePictureSize(List<Camera.Size> sizes, int pictureWidth, int pictureHeight) {
        float heightMinDiff = Float.MAX_VALUE;
        Camera.Size pictureSize = null;
        if(sizes == null) {
            return null;
        } else {
            double targetRatio = (double) pictureWidth / (double) pictureHeight;
            Iterator iterator = sizes.iterator();

            Camera.Size size;
            double ratio;
            while (iterator.hasNext()) {
                size = (Camera.Size) iterator.next();
                ratio = (double) size.width / (double) size.height;
                if (Math.abs(ratio - targetRatio) <= 0.2D && 1080 <= size.height) {
                    if (Math.abs((double) size.height - (double) pictureHeight) < heightMinDiff) {
                        pictureSize = size;
                        heightMinDiff = (float) Math.abs((double) size.height - (double) pictureHeight);
                    }
                }
            }

            if (pictureSize == null) {
                iterator = sizes.iterator();

                while (iterator.hasNext()) {
                    size = (Camera.Size) iterator.next();
                    if (1080 <= size.height && Math.abs((double) size.height - (double) pictureHeight) < heightMinDiff) {
                        pictureSize = size;
                        heightMinDiff = (float) Math.abs((double) size.height - (double) pictureHeight);
                    }
                }
            }
            return pictureSize;
        }
    }

    /**
     * Bound to the camera thread's looper, so every command runs there, one at a time, in the
     * order it was posted.
     */
    private class CameraHandler extends Handler {

        public CameraHandler(Looper looper) {
            super(looper);
        }

        /**
         * arg1 takes params[0] and arg2 takes params[1] only when exactly two values are given;
         * otherwise the arguments stay at the 0 that Message.obtain gives.
         */
        public void sendCommand(int action, Object obj, int... params) {
            Message message = Message.obtain();
            message.what = action;
            if(obj != null) {
                message.obj = obj;
            }

            if(params.length == 2) {
                message.arg2 = params[1];
            }

            if(params.length > 0) {
                message.arg1 = params[0];
            }

            this.sendMessage(message);
        }

        @Override
        public void handleMessage(Message message) {

            // Codes that are not listed fall through and are ignored.
            switch(message.what) {
                case 291:
                    doOpenCamera(message.arg1, message.arg2);
                    break;
                case 292:
                    doTakePicture(message.arg1, (Camera.PictureCallback)message.obj);
                    break;
                case 294:
                    stopPreviewInternal();
                    break;
                case 295:
                    releaseCamera();
                    break;
                case 296:
                    doStartPreview((SurfaceHolder)message.obj);
                    break;
                case 297:
                    try {
                        camera.setParameters((Camera.Parameters)(message.obj));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    break;
                case 298:
                    try {
                        camera.autoFocus((Camera.AutoFocusCallback)message.obj);
                    } catch (RuntimeException e){
                    }
                    break;
                case 299:
                    if(message.obj != null) {
                        camera.setPreviewCallbackWithBuffer((Camera.PreviewCallback)message.obj);
                    }
                    break;
                case 300:
                    camera.addCallbackBuffer(previewBuffer);
                    break;
                case 301:
                    restartPreview();
                    break;
                case 302:
                    setCameraOrientation(cameraType, message.arg1);
                    break;
            }

        }
    }

}
