/*
 * Bridges a remote-control screen to the screen-share SDK's RemoteControlManager: each screen
 * command becomes one manager request, and each manager callback is forwarded to the matching
 * View2 method. The lifecycle drives the session: onStart switches touch on and starts the
 * manager, onStop asks to exit and stops it, and onFinish removes the connection listener added in
 * the constructor. A Surface handed in at any time is kept so it can be applied again on each
 * start.
 */
package com.evrebex.maxhub.mobile.business.remotecontrol;

import android.view.MotionEvent;
import android.view.Surface;

import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.remotecontrol.OnRemoteControlListener;
import com.evrebex.maxhub.screensharesdk.remotecontrol.RemoteControlManager;
import com.evrebex.maxhub.screensharesdk.remotecontrol.feature.RemoteControlFeature;
import com.evrebex.maxhub.mobile.common.task.BaseTask;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;

/**
 * @Descrpition: 远程控制
 */
public class RemoteControlPresenter extends BaseTask implements RemoteControlContract.Presenter {

    private RemoteControlContract.View2 view;

    private RemoteControlManager remoteControl;

    /**
     * Last surface passed to setSurface; while it is null, onStart skips initSurface.
     */
    private Surface surface;

    private CrcpManager.ConnectionListener connectionListener;

    /**
     * The connection listener registered here is removed again in onFinish, when the screen goes.
     */
    public RemoteControlPresenter(RemoteControlContract.View2 view) {
        // Field initializers, including remoteControlListener, run before this constructor body,
        // so the listener is already built when it is registered below.
        this.view = view;
        remoteControl = ScreenShare.getInstance().getRemoteControlManager();
        // Set here too: the view asks for the features in its onCreate, before onStart, and their
        // answer is dropped while no listener is set.
        remoteControl.setOnRemoteControlListener(this.remoteControlListener);
        CrcpManager.getInstance().addListener(connectionListener = new CrcpManager.ConnectionListener() {
            @Override
            public void onDisconnected(String deviceId) {
                // A dropped connection reaches the view the same way as onRemoteControlReplace.
                view.onReplace();
            }

            @Override
            public void onError(String remoteId, int error) {

            }
        });
    }

    @Override
    public void onStart() {
        remoteControl.openTouch(true);
        remoteControl.setOnRemoteControlListener(this.remoteControlListener);
        remoteControl.start();
        // Reapplies a surface that arrived before this start or was kept across a stop, because
        // setSurface hands it to the manager only at the moment it is called.
        if (surface != null) {
            remoteControl.initSurface(surface);
        }
    }

    @Override
    public void onStop() {
        // Runs in the reverse order of onStart: exit is requested first, then touch input is
        // switched off, then the manager is stopped.
        remoteControl.requestExitRemoteControl();
        remoteControl.openTouch(false);
        remoteControl.stop();
    }

    @Override
    public void onFinish() {
        // Pairs with addListener in the constructor; without it CrcpManager would keep holding
        // this listener, and through it the view.
        CrcpManager.getInstance().removeListener(connectionListener);
    }

    @Override
    public void handleTouch(MotionEvent event) {
        remoteControl.onTouchEvent(event);
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        remoteControl.initSurface(surface);
    }

    @Override
    public void requestRemoteControl() {
        remoteControl.requestRemoteControl();
    }

    @Override
    public void goBack() {
        remoteControl.requestRemoteDoBack();
    }

    @Override
    public void goHome() {
        remoteControl.requestRemoteDoHome();
    }

    @Override
    public void openTaskList() {
        remoteControl.requestRemoteDoTask();
    }

    @Override
    public void toggleAnnotation() {
        remoteControl.requestRemoteDoAnnotation();
    }

    @Override
    public void exitRemoteControl() {
        // Sends the same request that onStop issues automatically.
        remoteControl.requestExitRemoteControl();
    }

    @Override
    public void forceRemoteControl() {
        remoteControl.requestForceRemoteControl();
    }

    @Override
    public void requestFeatures() {
        remoteControl.requestRemoteControlFeatures();
    }

    /**
     * Passes each SDK callback to the matching View2 method on whatever thread the SDK uses, with
     * no thread switch; onRemoteControlResult has no View2 counterpart and is dropped.
     */
    private OnRemoteControlListener remoteControlListener = new OnRemoteControlListener() {

        @Override
        public void onRemoteControlReplace() {
            view.onReplace();
        }

        @Override
        public void onRemoteControlSuccess() {
            view.onSuccess();
        }

        @Override
        public void onRemoteControlOccupied(String username) {
            view.onOccupied(username);
        }

        @Override
        public void onRemoteControlFail() {
            view.onFail();
        }

        @Override
        public void onRemoteControlFeatures(RemoteControlFeature features) {
            view.onFeatures(features);
        }

        @Override
        public void onRemoteControlResult(int result) {

        }
    };


}
