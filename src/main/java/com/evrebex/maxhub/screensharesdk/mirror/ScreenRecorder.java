/*
 * Thread that drives one ScreenEncoder over a MediaProjection and passes each encoded chunk to
 * ClientManager's mirror data sender. The constructor aligns the requested size with CodecLimit
 * and sets the encoder to 25 fps. run drains the encoder until stopAndRelease sets the stop flag.
 * If the encoder fails to prepare, it is released and mirroring is stopped through the mirror
 * manager. Queue-size feedback lowers or restores the frame rate.
 */
package com.evrebex.maxhub.screensharesdk.mirror;

import android.media.projection.MediaProjection;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.common.codec.CodecLimit;
import com.evrebex.maxhub.screensharesdk.common.codec.Size;
import com.evrebex.maxhub.screensharesdk.mirror.encoder.FrameRateController;
import com.evrebex.maxhub.screensharesdk.mirror.encoder.ScreenEncoder;

import java.util.concurrent.atomic.AtomicBoolean;

class ScreenRecorder extends Thread implements ScreenEncoder.Callback {

    private static final String TAG = "ScreenRecorder";

    private ScreenEncoder encoder;

    private AtomicBoolean stopped = new AtomicBoolean(false);

    ScreenRecorder(MediaProjection mediaProjection, int acquireWidth, int acquireHeight) {

        // The encoder may receive a size different from the requested one; both sizes are logged.
        Size actualSize = CodecLimit.getAlignedSize(acquireWidth, acquireHeight);
        Logger.debug(TAG, "acquireWidth " + acquireWidth + " acquireHeight " + acquireHeight);
        Logger.debug(TAG, "actualWidth " + actualSize.getWidth() + " actualHeight " + actualSize.getHeight());

        encoder = new ScreenEncoder(mediaProjection, actualSize.getWidth(), actualSize.getHeight());
        encoder.setCallback(this);
        encoder.setVideoSize(actualSize.getWidth(), actualSize.getHeight());
        encoder.setFrameRate(25, new FrameRateController());
    }

    @Override
    public void run() {
        // start recording
        Logger.info(TAG, "recordVirtualDisplay start");
        // Any exception ends the loop and the thread, after which isMirroring reports false.
        try {
            // drain the encoder until stopped
            while (!stopped.get()) {
                encoder.drainEncoder();
            }
        } catch (Exception e) {
            Logger.error(TAG, "recordVirtualDisplay exception " + e.toString());
        }
        Logger.info(TAG, "recordVirtualDisplay end");
    }

    @Override
    public void onEncodeData(byte[] data, int length, int type) {
        ClientManager.getInstance().getMirrorDataSender().sendData(data, length, type);
    }

    @Override
    public void onPrepareEncoderFail(String errorMsg) {
        Logger.error(TAG, "onPrepareEncoderFail errorMsg " + errorMsg);
        encoder.release();
        ScreenShare.getInstance().getMirrorManager().stopMirror();
    }

    synchronized  void clearBuffer() {
        encoder.clearBuffer();
    }

    /**
     * The flag is set before release so the drain loop exits. The caller then waits on this
     * object's monitor, which clearBuffer also uses, for at most one second.
     */
    void stopAndRelease() {
        Logger.debug(TAG, "stopThreadAndWaitForRelease ");
        stopped.set(true);
        encoder.release();
        synchronized (this) {
            try {
                wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    void onBufferCountFeedback(int queueSize) {
        // The queue size picks the fps: 0–1 gives 25, 2–4 gives 8, 5–7 gives 5, and 8 or more
        // gives 2. For example, 6 queued gives 5 fps.
        if (queueSize >= 8) {
            encoder.adjustFrameRate(2);
        } else if (queueSize >= 5) {
            encoder.adjustFrameRate(5);
        } else if (queueSize >= 2) {
            encoder.adjustFrameRate(8);
        } else {
            encoder.adjustFrameRate(25);
        }
    }
}
