/*
 * Runs two pipelines on the camera. In live detection, at most one preview frame per 300 ms goes
 * to a background DetectThread, which looks for paper in it and posts DETECT_PAPER. In capture,
 * one armed picture is decoded and saved on a PictureSaveThread, and its path, or an empty string,
 * is reported to the StatusListener. startPreviewCallback and stopPreviewCallback start and stop
 * detection. onTakePicture arms capture, the picture callback stops preview and detection and
 * starts the save thread, and onCapture re-arms. Subclasses decide success through
 * finishProcessing and may replace processBitmap and processJpeg.
 */
package com.evrebex.maxhub.mobile.ui.paperscan.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.evrebex.maxhub.mobile.common.util.BitmapCache;
import com.evrebex.maxhub.mobile.common.util.BitmapUtils;
import com.evrebex.maxhub.mobile.common.util.ImageNameUtils;
import com.evrebex.maxhub.mobile.ui.paperscan.CameraPaths;
import com.evrebex.maxhub.mobile.ui.paperscan.camera.api.CameraController;
import com.evrebex.maxhub.mobile.ui.paperscan.camera.api.CaptureListener;
import com.evrebex.maxhub.mobile.ui.paperscan.camera.api.StatusListener;
import com.hexinedu.app.paperscan.util.HexinImageTools;

import de.greenrobot.event.EventBus;

import java.io.File;

public abstract class CameraDriver implements CaptureListener {
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Pictures arriving when no capture is armed are ignored. stopPreviewCallback also
            // interrupts and drops any earlier save thread before the new one is stored.
            if (capturePending) {
                controller.stopPreview();
                stopPreviewCallback();
                saveThread = new PictureSaveThread(data);
                saveThread.start();
            }
        }
    };
    private PictureSaveThread saveThread;
    private PreviewFrameCallback previewCallback = new PreviewFrameCallback();
    /**
     * Set by requestCapture and cleared only by onCapture, so each arming takes one picture.
     */
    private boolean capturePending = false;
    private StatusListener statusListener;
    protected Context context;
    protected CameraController controller;

    protected int rotation;
    protected HexinImageTools imageTools;
    protected String savedPath;


    public CameraDriver(Context context, CameraController controller, HexinImageTools imageTools) {
        // Only the application context is kept.
        this.context = context.getApplicationContext();
        this.controller = controller;
        this.imageTools = imageTools;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void onCapture() {
        // Clearing this lets the next onTakePicture take a picture again.
        capturePending = false;
        if (imageTools != null) {
            imageTools.onDestroy();
        }
    }

    @Override
    public void onTakePicture(int rotation) {
        this.rotation = rotation;
        requestCapture();
    }

    @Override
    public void onFlashToggled(boolean on) {
    }

    private void requestCapture() {
        // Requests made while a capture is armed are ignored.
        if (!capturePending) {
            capturePending = true;
            controller.takePicture(rotation, pictureCallback);
        }
    }

    public void stopPreviewCallback() {
        // Frames stop reaching detection before the detect thread is ended.
        controller.setPreviewCallback(null);
        previewCallback.stopDetecting();
        interruptSaveThread();
    }

    public void startPreviewCallback() {
        // A buffer is queued before the callback is set, and detection starts last.
        controller.addCallbackBuffer();
        controller.setPreviewCallback(previewCallback);
        previewCallback.startDetecting();
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        // The result is a power of two that keeps both halves at or above the target. E.g. 4000 by
        // 3000 to 1000 by 700: halves 2000 and 1500 pass at 1 and 2 and fail at 4 (375 < 700), so
        // 4, giving 1000 by 750.
        int sampleSize = 1;
        if (height > targetHeight || width > targetWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / sampleSize) >= targetHeight
                    && (halfWidth / sampleSize) >= targetWidth) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    protected abstract boolean finishProcessing();

    private Bitmap decodeSampledBitmap(byte[] jpegData, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size; the second decodes at the chosen sample size, and a
        // failed decode gives null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
    }

    protected void processBitmap(Bitmap bmp) {
        saveBitmap(bmp);
    }

    protected void processJpeg(byte[] jpegData) {
        imageTools.detectPaperJpeg(jpegData);
    }

    private Bitmap rotate(Bitmap bitmap) {
        // A fixed quarter turn of 90 degrees, independent of the rotation field.
        return BitmapUtils.rotateBitmap(bitmap, 90);
    }

    protected boolean processPicture(byte[] jpegData) {
        if (jpegData == null) {
            return false;
        }
        // Decoded to about screen size, turned 90 degrees, cached under the key enhance, then
        // written to savedPath.
        Bitmap bitmap = decodeSampledBitmap(jpegData, ScreenSize.screenWidth, ScreenSize.screenHeight);
        bitmap = rotate(bitmap);
        BitmapCache.getInstance().put("enhance", bitmap);
        return saveBitmap(bitmap);
    }

    /**
     * Saves a processed page under savedPath; a null page, where none was found, or a page that
     * could not be written, is a failure.
     */
    protected boolean handleResult(Bitmap result) {
        if (result == null) {
            return false;
        }
        return saveBitmap(result);
    }

    private boolean saveBitmap(Bitmap bitmapPic) {
        // savedPath must already have been set by the save thread.
        return BitmapUtils.saveAsJpeg(bitmapPic, savedPath);
    }

    private void interruptSaveThread() {
        if (saveThread != null) {
            saveThread.interrupt();
            saveThread = null;
        }
    }

    public void setSizes(CameraSizes cameraSizes) {
    }

    class PictureSaveThread extends Thread {
        private byte[] jpegData;

        public PictureSaveThread(byte[] data) {
            this.jpegData = data;
        }

        @Override
        public void run() {
            File paths = new File(CameraPaths.cameraSavePath);
            // If the folder is missing and can't be created, the thread ends without calling
            // onStatus.
            if (!paths.exists()) {
                if (!paths.mkdirs()) {
                    return;
                }
            }
            // Set on the shared field before decoding, so saveBitmap writes to this file.
            savedPath = CameraPaths.cameraSavePath + ImageNameUtils.generateImageName();
            boolean processed = decodeAndSave();
            if (statusListener != null) {
                // An empty string tells the listener the capture failed.
                statusListener.onStatus(processed ? savedPath : "");
            }
        }

        private boolean decodeAndSave() {
            // The cache is cleared and a collection is requested before the full decode, so
            // earlier bitmaps can be freed.
            BitmapCache.getInstance().clear();
            System.gc();
            Bitmap bitmap = decodeSampledBitmap(jpegData, ScreenSize.screenWidth, ScreenSize.screenHeight);
            BitmapCache.getInstance().put(savedPath, bitmap);
            processBitmap(bitmap);
            processJpeg(jpegData);
            // The JPEG array is dropped before finishProcessing, whose result alone decides
            // success.
            jpegData = null;
            return finishProcessing();
        }
    }

    class DetectThread extends Thread {
        private byte[] data;
        private boolean running;

        @Override
        public void run() {
            // Each wait ends when a frame is handed over. An interrupt during the wait throws, the
            // trace is printed, and the loop rechecks running, which stopDetecting clears first.
            while (running) {
                try {
                    // The class object is the monitor, so notifyAll from any CameraDriver wakes
                    // every waiting detect thread.
                    synchronized (CameraDriver.class) {
                        CameraDriver.class.wait();
                        if (data != null) {
                            imageTools.detectPaper(data);
                        }
                        // DETECT_PAPER is posted after each wake that gets this far, even with no
                        // frame.
                        EventBus.getDefault().post(ProcessMode.DETECT_PAPER);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class PreviewFrameCallback implements Camera.PreviewCallback {
        private DetectThread detectThread;
        private long lastFrameTime;

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            long now = System.currentTimeMillis();
            long period = now - lastFrameTime;
            // Frames within 300 ms of the last handed frame are skipped, but a buffer is still
            // queued.
            if (period < 300) {
                controller.addCallbackBuffer();
                return;
            }
            synchronized (CameraDriver.class) {
                // Only the newest frame is held: one arriving before the thread wakes replaces the
                // last. lastFrameTime moves only when a thread is there to take it.
                if (detectThread != null) {
                    detectThread.data = data;
                    CameraDriver.class.notifyAll();
                    lastFrameTime = now;
                }
            }
            controller.addCallbackBuffer();
        }

        void startDetecting() {
            // Any running detect thread is stopped first, so each callback has at most one.
            stopDetecting();
            synchronized (CameraDriver.this) {
                detectThread = new DetectThread();
                detectThread.running = true;
                detectThread.start();
            }
        }

        void stopDetecting() {
            synchronized (CameraDriver.this) {
                if (detectThread != null) {
                    // running is cleared before the interrupt, so the thread leaves its loop after
                    // the interrupted wait.
                    detectThread.running = false;
                    detectThread.data = null;
                    try {
                        detectThread.interrupt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    detectThread = null;
                }
            }
        }
    }
}
