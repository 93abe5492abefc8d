/*
 * Declares the two sides of screen mirroring: MirrorCallback receives start, error, out-of-range
 * and exit events, and MirrorView is the controller a screen calls to hand in the screen-capture
 * permission result and to stop or query mirroring.
 */
package com.evrebex.maxhub.mobile.business.mirror;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.evrebex.maxhub.mobile.common.task.TaskListener;

/**
 * 镜像协议
 *
 */

public class MirrorContract {

    public interface MirrorCallback {
        void onMirrorStart();
        void onMirrorError();
        void onOutOfRange();
        void onMirrorExit();
    }

    public interface MirrorView extends TaskListener {

        void handleProjectionResult(Context context, int resultCode, Intent intent);

        void setProjectionManager(MediaProjectionManager mediaProjectionManager);

        /**
         * 停止屏幕镜像
         */
        void stopMirror();


        boolean isMirroring();


        boolean isPreparing();
    }

}
