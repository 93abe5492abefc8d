/*
 * Stand-in for the display's screen and its H.264 encoder: the video source (IDataSource) of the
 * display's MirrorSender. A controller it makes for "h264" sends, once started, a clip that it
 * encodes as it goes with jcodec's H.264 encoder: the display's screen, TOP in its upper half and
 * BOTTOM in its lower, with a white bar moving across the middle, 10 frames a second (a key frame
 * first, then every 25 frames and on each requestKeyFrame), each frame through the DataSender it was given, until its
 * teardown or until the DataSender can't send (the session is gone).
 */
package com.evrebex.maxhub.host.display;

import com.evrebex.maxhub.crcp.video.sender.DataSender;
import com.evrebex.maxhub.crcp.video.sender.IDataController;
import com.evrebex.maxhub.crcp.video.sender.IDataSource;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;

public class DisplayScreen implements IDataSource {
    public static final int WIDTH = 320;
    public static final int HEIGHT = 176;
    public static final int TOP = 0xff2060c0;
    public static final int BOTTOM = 0xffe0a020;
    private static final int BAR = 16;
    private static final long FRAME_MS = 100;
    private static final int KEY_INTERVAL = 25;

    @Override
    public IDataController createDataController(String codecType) {
        return "h264".equals(codecType) ? new Controller() : null;
    }

    @Override
    public String getEncoderList() {
        return "{\"codec\": [\"h264\"]}";
    }

    /** The screen at frame n, in jcodec's YUV (4:2:0, full range, samples less 128). */
    static Picture screen(int n) {
        Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
        int barX = n * BAR % WIDTH;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                boolean bar = Math.abs(y - HEIGHT / 2) < BAR / 2 && x >= barX && x < barX + BAR;
                int argb = bar ? 0xffffffff : y < HEIGHT / 2 ? TOP : BOTTOM;
                int r = argb >> 16 & 0xff;
                int g = argb >> 8 & 0xff;
                int b = argb & 0xff;
                picture.getPlaneData(0)[y * WIDTH + x] = (byte) (Math.round(0.299 * r + 0.587 * g + 0.114 * b) - 128);
                if (x % 2 == 0 && y % 2 == 0) {
                    int chroma = y / 2 * WIDTH / 2 + x / 2;
                    picture.getPlaneData(1)[chroma] = (byte) Math.round(-0.1687 * r - 0.3313 * g + 0.5 * b);
                    picture.getPlaneData(2)[chroma] = (byte) Math.round(0.5 * r - 0.4187 * g - 0.0813 * b);
                }
            }
        }
        return picture;
    }

    private static final class Controller implements IDataController {
        private final H264Encoder encoder = H264Encoder.createH264Encoder();
        private volatile DataSender sender;
        private volatile boolean keyFrame;
        private volatile Thread sending;

        @Override
        public void setSender(DataSender dataSender) {
            sender = dataSender;
        }

        @Override
        public synchronized void start() {
            if (sending != null) {
                return;
            }
            sending = new Thread(() -> {
                ByteBuffer out = ByteBuffer.allocate(WIDTH * HEIGHT * 3);
                for (int n = 0; sending == Thread.currentThread(); n++) {
                    out.clear();
                    // A key interval of 1 makes the next frame start a group: a key frame.
                    encoder.setKeyInterval(keyFrame ? 1 : KEY_INTERVAL);
                    keyFrame = false;
                    VideoEncoder.EncodedFrame frame = encoder.encodeFrame(screen(n), out);
                    byte[] data = new byte[frame.getData().remaining()];
                    frame.getData().get(data);
                    if (!sender.sendData(data, data.length, frame.isKeyFrame() ? 1 : 0, n * FRAME_MS * 1000)) {
                        return;
                    }
                    try {
                        Thread.sleep(FRAME_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, "display-screen");
            sending.setDaemon(true);
            sending.start();
        }

        @Override
        public synchronized void teardown() {
            Thread thread = sending;
            sending = null;
            if (thread != null) {
                thread.interrupt();
            }
        }

        @Override
        public void requestKeyFrame() {
            keyFrame = true;
        }

        @Override
        public void setBitrate(int bitrate) {
        }

        @Override
        public void setFramerate(int framerate) {
        }

        @Override
        public void setMaxOutputSize(int width, int height) {
        }

        @Override
        public void beginConfguration() {
        }

        @Override
        public void commitConfiguration() {
        }
    }
}
