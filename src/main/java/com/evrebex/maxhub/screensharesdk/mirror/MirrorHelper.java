/*
 * Process-wide holder for the mirroring pipeline: a MediaProjection supplied from outside and the
 * ScreenRecorder thread that encodes it. startProjection replaces any running recorder and takes
 * its size from its arguments, the remembered size or a 1080x1920 default, so setMediaProjection
 * must be called first. stopProjection ends the recorder, and it also ends the projection unless
 * the notification mode is on. destroyProject always ends the projection. Buffer feedback from the
 * sender is passed to the current recorder.
 */
package com.evrebex.maxhub.screensharesdk.mirror;

import android.media.projection.MediaProjection;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.screensharesdk.ScreenShare;

public class MirrorHelper {
    private static final String TAG = "MirrorHelper";
    private static volatile MirrorHelper sInstance;

    private volatile MediaProjection mMediaProjection;
    private volatile ScreenRecorder mScreenRecorder;

    private static int DEFALT_WIDTH = 1080;
    private static int DEFALT_HEIGHT = 1920;

    private int mLastWidth;
    private int mLastHeight;

    private MirrorHelper() {

    }

    /**
     * Double-checked locking; the volatile instance field makes the constructed object visible to
     * other threads.
     */
    public static MirrorHelper getInstance() {
        if (sInstance == null) {
            synchronized (MirrorHelper.class) {
                if (sInstance == null) {
                    sInstance = new MirrorHelper();
                }
            }
        }
        return sInstance;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        mMediaProjection = mediaProjection;
    }

    /**
     * Only stores the size for the next startProjection with -1; a running recorder keeps its
     * current size.
     */
    public void setResolution(int width, int height) {
        mLastWidth = width;
        mLastHeight = height;
    }

    /**
     * True only while a started recorder thread is still in its drain loop.
     */
    public boolean isMirroring() {
        return (mScreenRecorder != null && mScreenRecorder.isAlive());
    }

    public boolean isMediaProjectionExisted() {
        return mMediaProjection != null;
    }

    public void startProjection(int width, int height) {
        Logger.info(TAG, "startProjection " + width + " " + height + "   " +  Thread.currentThread().getName());
        // The old recorder is stopped and released before a new one is built on the same
        // projection.
        if (mScreenRecorder != null) {
            mScreenRecorder.stopAndRelease();
        }

        // Either value being -1 selects the remembered size. For example, after
        // startProjection(720, 1280), a call to startProjection(-1, 500) runs at 720x1280. Both
        // remembered values must be positive, otherwise 1080x1920 is used.
        if (width == -1 || height == -1) {
            if (mLastWidth > 0 && mLastHeight > 0) {
                mScreenRecorder = new ScreenRecorder(mMediaProjection, mLastWidth, mLastHeight);
            } else {
                mScreenRecorder = new ScreenRecorder(mMediaProjection, DEFALT_WIDTH, DEFALT_HEIGHT);
            }
        } else {
            mLastWidth = width;
            mLastHeight = height;
            mScreenRecorder = new ScreenRecorder(mMediaProjection, width, height);
        }
        mScreenRecorder.start();
    }

    public void startProjection() {
        // -1 keeps the last size, or the default before any size is known.
        startProjection(-1, -1);
    }

    public void clearMediacodecBuffer(){
        mScreenRecorder.clearBuffer();
    }

    public void stopProjection() {
        Logger.info(TAG, "destroy projection");
        if (mScreenRecorder != null) {
            mScreenRecorder.stopAndRelease();
            mScreenRecorder = null;
        }
        // With the notification shown, the projection is kept, so a later startProjection can
        // reuse it without a new one being set.
        if (mMediaProjection != null  && !ScreenShare.getInstance().isShowNotification()) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    public void destroyProject() {
        if (mMediaProjection != null) {
            mMediaProjection.stop();
        }
        mMediaProjection = null;
    }

    public void onBufferCountFeedback(int queueSize) {
        if (mScreenRecorder != null) {
            mScreenRecorder.onBufferCountFeedback(queueSize);
        }
    }
}
