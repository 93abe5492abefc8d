/*
 * Stand-in for the phone's H.264 encoder fed from an input surface, with the screen a
 * projection's virtual display shows on it, as a Robolectric shadow of MediaCodec (Robolectric's
 * own ShadowMediaCodec has no input surface and nothing draws on one). A codec whose
 * createInputSurface was called encodes what the phone's windows show, drawn at the configured
 * size, each display refresh (60 Hz): the frame's luma plane goes out in Annex B NAL units of this
 * stand-in's own H.264-like kind, with emulation prevention bytes: first SPS (type 7: profile,
 * constraints, level, width and height as 16-bit) and PPS (8) as codec config, then an IDR slice
 * (5: the plane, deflated) at the configured key-frame interval or when a sync frame is asked
 * for, and P slices (1: the XOR with the previous plane, deflated) between them. While
 * PARAMETER_KEY_SUSPEND is set, the frames drawn are dropped. Codecs without an input surface are
 * Robolectric's. videoSize reads an SPS back, as the display's decoder does.
 */
package com.evrebex.maxhub.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;

@Implements(MediaCodec.class)
public class ShadowSurfaceEncoder extends ShadowMediaCodec {
    private static final long REFRESH_NS = 1_000_000_000L / 60;
    private static final int SPS = 7;
    private static final int PPS = 8;
    private static final int IDR = 5;
    private static final int SLICE = 1;

    @RealObject
    private MediaCodec codec;
    private Surface input;
    private int width;
    private int height;
    private long keyIntervalNs;
    private long nextFrameNs;
    private long lastKeyNs;
    private boolean configSent;
    private volatile boolean suspended;
    private volatile boolean syncAsked;
    private byte[] previous;
    private ByteBuffer output;

    @Implementation
    protected Surface createInputSurface() {
        MediaFormat format = codec.getInputFormat();
        width = format.getInteger(MediaFormat.KEY_WIDTH);
        height = format.getInteger(MediaFormat.KEY_HEIGHT);
        keyIntervalNs = (format.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL)
                ? format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL) : 1) * 1_000_000_000L;
        input = new Surface(new SurfaceTexture(false));
        return input;
    }

    @Implementation
    protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        if (input == null) {
            return super.native_dequeueOutputBuffer(info, timeoutUs);
        }
        ByteArrayOutputStream units = new ByteArrayOutputStream();
        int flags;
        if (!configSent) {
            configSent = true;
            write(units, SPS, new byte[] {100, 0, 42, (byte) (width >> 8), (byte) width, (byte) (height >> 8), (byte) height});
            write(units, PPS, new byte[] {(byte) 0xCE});
            flags = MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
        } else {
            long waitNs = nextFrameNs - System.nanoTime();
            if (waitNs > timeoutUs * 1000) {
                sleep(timeoutUs * 1000);
                return MediaCodec.INFO_TRY_AGAIN_LATER;
            }
            sleep(waitNs);
            long now = System.nanoTime();
            nextFrameNs = Math.max(nextFrameNs, now) + REFRESH_NS;
            if (suspended) {
                return MediaCodec.INFO_TRY_AGAIN_LATER;
            }
            byte[] plane = drawScreen();
            boolean key = previous == null || syncAsked || now - lastKeyNs >= keyIntervalNs;
            byte[] coded = plane.clone();
            for (int i = 0; !key && i < coded.length; i++) {
                coded[i] ^= previous[i];
            }
            if (key) {
                syncAsked = false;
                lastKeyNs = now;
            }
            previous = plane;
            write(units, key ? IDR : SLICE, deflate(coded));
            flags = key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
        }
        output = ByteBuffer.wrap(units.toByteArray());
        info.set(0, output.capacity(), System.nanoTime() / 1000, flags);
        return 0;
    }

    @Implementation
    protected ByteBuffer getBuffer(boolean isInput, int index) {
        return input == null || isInput ? super.getBuffer(isInput, index) : output.duplicate();
    }

    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
        if (input == null) {
            super.releaseOutputBuffer(index, render);
        }
    }

    @Implementation
    protected void setParameters(String[] keys, Object[] values) {
        for (int i = 0; i < keys.length; i++) {
            if (MediaCodec.PARAMETER_KEY_SUSPEND.equals(keys[i])) {
                suspended = (Integer) values[i] != 0;
            } else if (MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME.equals(keys[i])) {
                syncAsked = true;
            }
        }
    }

    /** The width and height in the SPS that the chunk starts with, or null if it starts with none. */
    public static int[] videoSize(byte[] chunk) {
        // No emulation prevention byte can come before these fields: the level (42) breaks any run of zeros.
        if (chunk.length < 12 || chunk[3] != 1 || (chunk[4] & 0x1F) != SPS) {
            return null;
        }
        return new int[] {(chunk[8] & 0xFF) << 8 | chunk[9] & 0xFF, (chunk[10] & 0xFF) << 8 | chunk[11] & 0xFF};
    }

    /** The luma of the phone's windows, drawn as the virtual display mirrors the screen. */
    private byte[] drawScreen() {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View window : new ArrayList<>(windows)) {
            try {
                if (window.getWidth() > 0 && window.getHeight() > 0) {
                    int saved = canvas.save();
                    canvas.scale((float) width / window.getRootView().getResources().getDisplayMetrics().widthPixels,
                            (float) height / window.getRootView().getResources().getDisplayMetrics().heightPixels);
                    window.draw(canvas);
                    canvas.restoreToCount(saved);
                }
            } catch (RuntimeException e) {
                // a window that changes while it is drawn shows in the next frame
            }
        }
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luma = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            luma[i] = (byte) ((77 * (p >> 16 & 0xFF) + 150 * (p >> 8 & 0xFF) + 29 * (p & 0xFF)) >> 8);
        }
        return luma;
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    /** One NAL unit: start code, header (nal_ref_idc 3), payload with emulation prevention. */
    private static void write(ByteArrayOutputStream out, int type, byte[] payload) {
        out.write(new byte[] {0, 0, 0, 1}, 0, 4);
        out.write(0x60 | type);
        int zeros = 0;
        for (byte b : payload) {
            if (zeros >= 2 && (b & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
    }

    private static void sleep(long ns) {
        if (ns > 0) {
            try {
                Thread.sleep(ns / 1_000_000, (int) (ns % 1_000_000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
