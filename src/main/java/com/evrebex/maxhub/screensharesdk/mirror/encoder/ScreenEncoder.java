/*
 * Mirrors the screen into H.264 by pointing a virtual display of the projection at the input
 * surface of a MediaCodec encoder, which drainEncoder sets up on its first call. Each drainEncoder
 * pulls at most one output buffer and hands a copy to the Callback. It then suspends or resumes
 * codec input according to the FrameRateController. drainEncoder, clearBuffer and release lock the
 * instance, and once released all three do nothing.
 */
package com.evrebex.maxhub.screensharesdk.mirror.encoder;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Bundle;
import android.os.SystemClock;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.screensharesdk.common.utils.SystemUtil;

import java.nio.ByteBuffer;

/**
 * 类名称：ScreenEncoder
 * 功能说明：MediaProjection 的虚拟屏幕作为输入，MediaCodec 编码为 H.264，编码数据交给 Callback。
 * 编码器在第一次 drainEncoder 时准备；帧率由 FrameRateController 控制：两帧之间暂停编码器的输入。
 */
public class ScreenEncoder {
    private static final String TAG = "ScreenEncoder";
    private static final long TIMEOUT_US = 10000;
    private static final int I_FRAME_INTERVAL = 1;

    private final MediaProjection mMediaProjection;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private int mWidth;
    private int mHeight;
    private int mFrameRate = 25;
    /**
     * setFrameRate replaces it and adjustFrameRate retunes the current one. Until a rate is set on
     * it, its interval is 0, so every frame is due.
     */
    private FrameRateController mFrameRateController = new FrameRateController();
    private Callback mCallback;
    private MediaCodec mEncoder;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Mirrors the last PARAMETER_KEY_SUSPEND value sent, so the parameter is sent only on a
     * change.
     */
    private boolean mInputSuspended;
    /**
     * Set before anything is freed, so no later drain prepares a new encoder.
     */
    private boolean mReleased;

    public ScreenEncoder(MediaProjection mediaProjection, int width, int height) {
        mMediaProjection = mediaProjection;
        setVideoSize(width, height);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Read only by prepare, so a change after the first drain doesn't resize the encoder.
     */
    public void setVideoSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setFrameRate(int frameRate, FrameRateController controller) {
        mFrameRate = frameRate;
        mFrameRateController = controller;
        controller.setFrameRate(frameRate);
    }

    public void adjustFrameRate(int frameRate) {
        mFrameRateController.setFrameRate(frameRate);
    }

    /**
     * 取出一帧编码数据（最多等待 10ms）；释放后不再做任何事
     */
    public synchronized void drainEncoder() {
        // If prepare fails it has already called release, so mReleased is set and later calls
        // return here without retrying.
        if (mReleased || (mEncoder == null && !prepare())) {
            return;
        }
        int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
        if (index >= 0) {
            ByteBuffer buffer = mEncoder.getOutputBuffer(index);
            // The copy lets the codec buffer go back at once; it takes size bytes starting from
            // offset.
            byte[] data = new byte[mBufferInfo.size];
            buffer.position(mBufferInfo.offset);
            buffer.get(data);
            int flags = mBufferInfo.flags;
            mEncoder.releaseOutputBuffer(index, false);
            // Config data isn't a frame, so it doesn't push back the next due time.
            if ((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                mFrameRateController.onFrameEncoded(SystemClock.elapsedRealtime());
            }
            if (mCallback != null) {
                mCallback.onEncodeData(data, data.length, flags);
            }
        }
        boolean frameDue = mFrameRateController.isFrameDue(SystemClock.elapsedRealtime());
        // Acts only on a change: a due frame while suspended resumes input (0), and no due frame
        // while running suspends it (1). With a 40 ms interval and a frame encoded at 1000 ms,
        // input stays suspended until a drain at 1040 ms or later.
        if (frameDue == mInputSuspended) {
            setParameter(MediaCodec.PARAMETER_KEY_SUSPEND, frameDue ? 0 : 1);
            mInputSuspended = !frameDue;
        }
    }

    /**
     * 丢弃尚未取出的编码数据，并请求一个关键帧
     */
    public synchronized void clearBuffer() {
        if (mEncoder == null || mReleased) {
            return;
        }
        int index;
        while ((index = mEncoder.dequeueOutputBuffer(mBufferInfo, 0)) >= 0) {
            mEncoder.releaseOutputBuffer(index, false);
        }
        // Asks for a key frame so decoding can resume after the dropped data.
        setParameter(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
    }

    public synchronized void release() {
        mReleased = true;
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mEncoder != null) {
            // stop throws if the codec isn't running; the error is logged and the codec is still
            // released.
            try {
                mEncoder.stop();
            } catch (IllegalStateException e) {
                Logger.error(TAG, "stop encoder " + e);
            }
            mEncoder.release();
            mEncoder = null;
        }
    }

    private boolean prepare() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Three bits per pixel: 1280x720 gives 2,764,800 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, mWidth * mHeight * 3);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        try {
            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // 从 Android 14（targetSdk 34）起，未注册回调的 MediaProjection 不能创建虚拟屏幕
            mMediaProjection.registerCallback(new MediaProjection.Callback() { }, null);
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG, mWidth, mHeight,
                    SystemUtil.getDeviceDpi(), DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    mEncoder.createInputSurface(), null, null);
            mEncoder.start();
            Logger.info(TAG, "encoder prepared " + mWidth + "x" + mHeight + " fps " + mFrameRate);
            return true;
        } catch (Exception e) {
            release();
            if (mCallback != null) {
                mCallback.onPrepareEncoderFail(e.toString());
            }
            return false;
        }
    }

    private void setParameter(String key, int value) {
        Bundle params = new Bundle();
        params.putInt(key, value);
        mEncoder.setParameters(params);
    }

    public interface Callback {
        /**
         * @param data   一段编码数据（SPS/PPS 或一帧）
         * @param length 数据长度
         * @param type   MediaCodec.BufferInfo 的 flags（配置数据、关键帧）
         */
        void onEncodeData(byte[] data, int length, int type);

        void onPrepareEncoderFail(String errorMsg);
    }
}
