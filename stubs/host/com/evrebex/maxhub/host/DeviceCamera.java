/*
 * Stand-in for the phone's back camera (android.hardware.Camera), as a Robolectric shadow over its
 * ShadowCamera: one back camera, its sensor turned 90 degrees as on most phones, with the sizes,
 * focus, zoom and flash modes a phone's camera lists. It looks at a scene, an image the run gives
 * (lookAt; none is a dark view): while previewing, it hands the scene as NV21 preview frames of
 * the preview size into the buffers the app adds, about 15 a second, on the looper of the thread
 * that started the preview, as the camera does; a picture is the scene as a JPEG of the picture
 * size, and an auto-focus succeeds, both called back on that looper.
 */
package com.evrebex.maxhub.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;

@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    private static final long FRAME_MS = 66;
    private static volatile Bitmap scene;
    private static volatile Camera.Parameters openParameters;

    @RealObject
    private Camera camera;
    private Handler handler;
    private Camera.PreviewCallback previewCallback;
    private final ArrayDeque<byte[]> buffers = new ArrayDeque<>();
    private boolean framePosted;
    private Bitmap frameScene;
    private byte[] frame;

    /** The phone has its back camera; it looks at nothing yet. */
    public static void install() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        scene = null;
        openParameters = null;
    }

    /** Points the camera at the scene, as the sensor sees it (landscape, the phone held upright). */
    public static void lookAt(Bitmap view) {
        scene = view;
    }

    /** The parameters the app last set on the open camera, or null when none is open. */
    public static Camera.Parameters parameters() {
        return openParameters;
    }

    /** Robolectric's parameters, with what a phone's camera lists added the first time. */
    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("max-zoom") == null) {
            parameters.set("picture-size-values", "1920x1080,1280x720");
            parameters.set("picture-size", "1920x1080");
            parameters.set("preview-size-values", "640x360,320x240");
            parameters.set("preview-size", "640x360");
            parameters.set("focus-mode-values", "auto,continuous-picture");
            parameters.set("flash-mode-values", "off,on,auto,torch");
            parameters.set("flash-mode", "off");
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", "10");
            parameters.set("zoom", "0");
            parameters.set("max-num-focus-areas", "1");
            parameters.set("max-num-metering-areas", "1");
            openParameters = parameters;
        }
        return parameters;
    }

    @Implementation
    protected void setParameters(Camera.Parameters params) {
        super.setParameters(params);
        openParameters = params;
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        handler = new Handler(Looper.myLooper());
        nextFrame();
    }

    @Implementation
    protected void release() {
        super.release();
        openParameters = null;
    }

    @Implementation
    protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
        super.setPreviewCallbackWithBuffer(callback);
        previewCallback = callback;
        nextFrame();
    }

    @Implementation
    protected void addCallbackBuffer(byte[] buffer) {
        super.addCallbackBuffer(buffer);
        if (buffer != null) {
            buffers.add(buffer);
            nextFrame();
        }
    }

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        // A focus asked again before the first answered, or cancelled, is answered once.
        post(() -> {
            if (hasRequestedAutoFocus()) {
                invokeAutoFocusCallback(true, camera);
            }
        });
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // As the camera does, the preview stops for the picture.
        super.stopPreview();
        Camera.Size size = getParameters().getPictureSize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createScaledBitmap(view(), size.width, size.height, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
        post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                raw.onPictureTaken(null, camera);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(out.toByteArray(), camera);
            }
        });
    }

    private void post(Runnable callback) {
        new Handler(handler != null ? handler.getLooper() : Looper.myLooper()).post(callback);
    }

    private void nextFrame() {
        if (framePosted || handler == null || !isPreviewing() || previewCallback == null || buffers.isEmpty()) {
            return;
        }
        framePosted = true;
        handler.postDelayed(() -> {
            framePosted = false;
            if (isPreviewing() && previewCallback != null && !buffers.isEmpty()) {
                byte[] buffer = buffers.poll();
                byte[] nv21 = frame();
                System.arraycopy(nv21, 0, buffer, 0, Math.min(nv21.length, buffer.length));
                previewCallback.onPreviewFrame(buffer, camera);
            }
            nextFrame();
        }, FRAME_MS);
    }

    private static Bitmap view() {
        Bitmap view = scene;
        if (view == null) {
            view = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
            view.eraseColor(Color.BLACK);
        }
        return view;
    }

    /** The scene at the preview size, as NV21: the luminance plane, then V and U for each 2x2 block. */
    private byte[] frame() {
        Bitmap view = view();
        Camera.Size size = getParameters().getPreviewSize();
        if (frame != null && frameScene == view && frame.length == size.width * size.height * 3 / 2) {
            return frame;
        }
        int width = size.width;
        int height = size.height;
        int[] pixels = new int[width * height];
        Bitmap.createScaledBitmap(view, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                int r = Color.red(c);
                int g = Color.green(c);
                int b = Color.blue(c);
                nv21[y * width + x] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = width * height + (y / 2) * width + x;
                    nv21[uv] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                    nv21[uv + 1] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                }
            }
        }
        frameScene = view;
        frame = nv21;
        return nv21;
    }
}
