/*
 * Holds the encoder's pacing state; the interval is volatile, so a change made from another thread
 * is seen.
 */
package com.evrebex.maxhub.screensharesdk.mirror.encoder;

/**
 * 类名称：FrameRateController
 * 功能说明：按目标帧率排定帧时间：每编码出一帧，下一帧至少要等一个帧间隔
 */
public class FrameRateController {
    private volatile long mFrameIntervalMs;
    private long mNextFrameTimeMs;

    public void setFrameRate(int frameRate) {
        // Integer milliseconds: 25 fps gives 40 and 30 fps gives 33; a rate of 0 throws
        // ArithmeticException.
        mFrameIntervalMs = 1000L / frameRate;
    }

    /**
     * 记录一帧的编码时间，下一帧在一个帧间隔之后到期
     */
    public void onFrameEncoded(long nowMs) {
        mNextFrameTimeMs = nowMs + mFrameIntervalMs;
    }

    public boolean isFrameDue(long nowMs) {
        return nowMs >= mNextFrameTimeMs;
    }
}
