/*
 * Stand-in for the phone's H.264 (AVC) decoder hardware, with Robolectric's MediaCodec, which has
 * no decoder of its own: a MediaCodec decoder of "video/avc" decodes each access unit queued to it
 * with jcodec's H.264 decoder, writes the picture (I420) to its output buffer as far as it holds,
 * and, configured with a Surface, shows the picture on it, as the hardware does.
 * shown(SurfaceTexture) gives the picture last shown on a Surface of that texture (ARGB).
 */
package com.evrebex.maxhub.host;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.Picture;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurface;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class DeviceAvcDecoder implements ShadowMediaCodec.CodecConfig.Codec {
    private static final int MAX_SAMPLES = 1920 * 1088;
    private static final Map<SurfaceTexture, Bitmap> SHOWN = Collections.synchronizedMap(new WeakHashMap<>());

    private final byte[][] planes = {new byte[MAX_SAMPLES], new byte[MAX_SAMPLES / 4], new byte[MAX_SAMPLES / 4]};
    private H264Decoder decoder = new H264Decoder();
    private Surface surface;

    private DeviceAvcDecoder() {
    }

    /** Lists the decoder with Robolectric's MediaCodec; it empties its list between runs. */
    public static void register() {
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(1 << 20, MAX_SAMPLES * 3 / 2, new DeviceAvcDecoder()));
    }

    /** The picture last shown on a Surface of the texture, or null. */
    public static Bitmap shown(SurfaceTexture texture) {
        return SHOWN.get(texture);
    }

    @Override
    public synchronized void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        decoder = new H264Decoder();
        this.surface = surface;
    }

    @Override
    public synchronized void process(ByteBuffer in, ByteBuffer out) {
        Picture picture = decoder.decodeFrame(in, planes);
        if (picture == null) {
            return;
        }
        for (int plane = 0; plane < 3; plane++) {
            byte[] samples = picture.getPlaneData(plane);
            int size = Math.min(picture.getPlaneWidth(plane) * picture.getPlaneHeight(plane), out.remaining());
            for (int i = 0; i < size; i++) {
                out.put((byte) (samples[i] + 128));
            }
        }
        ShadowSurface shadowSurface = surface == null ? null : Shadow.extract(surface);
                if (shadowSurface != null && shadowSurface.getSurfaceTexture() != null) {
            SHOWN.put(shadowSurface.getSurfaceTexture(), argb(picture));
        }
    }

    /** jcodec's YUV (full range, samples less 128) as an ARGB picture. */
    private static Bitmap argb(Picture picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = picture.getPlaneData(0)[y * width + x] + 128;
                int chroma = y / 2 * picture.getPlaneWidth(1) + x / 2;
                int u = picture.getPlaneData(1)[chroma];
                int v = picture.getPlaneData(2)[chroma];
                pixels[y * width + x] = 0xff000000 | clamp(luma + 1.402 * v) << 16
                        | clamp(luma - 0.344136 * u - 0.714136 * v) << 8 | clamp(luma + 1.772 * u);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
