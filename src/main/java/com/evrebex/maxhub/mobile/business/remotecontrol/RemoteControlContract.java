/*
 * Declares the two sides of the remote-control screen: Presenter takes the screen's commands and,
 * through TaskListener, its lifecycle calls, while View2 receives the outcomes that
 * RemoteControlPresenter forwards from the screen-share SDK.
 */
package com.evrebex.maxhub.mobile.business.remotecontrol;

import android.view.MotionEvent;
import android.view.Surface;

import com.evrebex.maxhub.mobile.common.task.TaskListener;
import com.evrebex.maxhub.screensharesdk.remotecontrol.feature.RemoteControlFeature;

public class RemoteControlContract {

    public interface Presenter extends TaskListener {

        void handleTouch(MotionEvent event);

        void setSurface(Surface surface);

        void requestRemoteControl();

        void goBack();

        void goHome();

        void openTaskList();

        void toggleAnnotation();

        void exitRemoteControl();

        void forceRemoteControl();

        void requestFeatures();
    }

    public interface View2 {

        void onSuccess();

        void onFail();

        void onOccupied(String username);

        /**
         * RemoteControlPresenter also calls this when the CrcpManager connection to a device
         * drops.
         */
        void onReplace();

        void onFeatures(RemoteControlFeature features);
    }

}
