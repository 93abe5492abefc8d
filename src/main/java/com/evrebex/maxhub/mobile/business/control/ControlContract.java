/*
 * Declares the control screen's view and presenter pair. ControlPresenterImpl implements the
 * presenter, reads feature flags and session data from the SDK, and reports connection changes and
 * network delay back through the view.
 */
package com.evrebex.maxhub.mobile.business.control;

import com.evrebex.maxhub.mobile.common.task.TaskListener;
import com.evrebex.maxhub.screensharesdk.connection.CompatibilityInfo;
import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;

/**
 * Description: 控制页协议接口
 */

public class ControlContract {
    /**
     * The view gets told the connection state, the connection's end, and measured network delay.
     */
    public interface ControlView {

        void onConnected(ConnectionInfo connectionInfo);

        void onDisconnected();

        /**
         * In ControlPresenterImpl this is true only when an SDK error with code -1, -2 or -3 came
         * before the disconnect. User disconnects and missing connection info pass false.
         */
        void onConnectionEnded(boolean errorHappened);

        void onNetworkDelay(int delay);
    }

    public interface ControlPresenter extends TaskListener {

        void disconnectMirror();

        boolean isVersionLegacy();

        void requestRemoteControl();

        boolean isMirrorSupported();

        boolean isMediaSupported();

        boolean isPhotoSupported();

        boolean isRemoteControlSupported();

        String getDeviceName();

        void disconnect();

        CompatibilityInfo getCompatibility();
    }
}
