/*
 * Connects a mirror callback to two event sources. The data controller reports when streaming
 * starts and when the maximum output size changes, while the video sender reports errors, teardown
 * and link statistics. The constructor registers with both singletons, so every instance listens
 * from creation, but events reach the caller only after setMirrorListener. startMirror must run
 * before stopMirror can do anything, because it is what obtains the sender controller for the
 * current session.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.mirror;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.crcp.video.sender.VideoSenderController;
import com.evrebex.maxhub.crcp.video.sender.VideoSenderListener;
import com.evrebex.maxhub.mobile.protocol.base.MirrorService2.MirrorCallback;
import com.evrebex.maxhub.mobile.protocol.base.MirrorService2.MirrorListener;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.sender.DataController;
import com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.sender.DataControllerManager;

public class NewMirrorService implements MirrorListener {

    private MirrorCallback callback;
    private VideoSenderController senderController;
    private DataController.DataControllerListener dataListener = new DataController.DataControllerListener() {
        @Override
        public void onStart() {
            // The success callback runs on a new thread, so DataController.start returns without
            // waiting for it.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    if (callback != null) {
                        callback.onMirrorSuccess();
                    }
                }
            }).start();
        }

        @Override
        public void onMaxOutputSizeChange(int width, int height) {
            Logger.info("NewMirrorService", "NewMirrorService onResolutionChange" + width + "/" + height);
            if (callback != null) {
                callback.onResolutionChange(width, height);
            }
        }
    };

    private VideoSenderListener senderListener = new VideoSenderListener() {
        @Override
        public void onError(String id, int errorCode) {
            //mirror fail
            Logger.info("NewMirrorService", "mirror fail" + errorCode);
            // The id is ignored, and any error code is reported as a plain mirror failure.
            if (callback != null) {
                callback.onMirrorFail();
            }
        }

        // Play, resume and pause are only logged; none of them reaches the callback.
        @Override
        public void onPlay(String id) {
            Logger.info("NewMirrorService", "mirror play");
        }

        @Override
        public void onResume(String id) {
            Logger.info("NewMirrorService", "mirror resume");
        }

        @Override
        public void onPause(String id) {
            Logger.info("NewMirrorService", "mirror pause");
        }

        @Override
        public void onTeardown(String id) {
            Logger.info("NewMirrorService", "mirror tear down");
            if (callback != null) {
                callback.onMirrorExitByServer();
            }
        }

        @Override
        public void onTcpInfoNotify(String id,int rtt,int lossRate,int fractionLost,int cumulativeLos) {
            // Only the round-trip time is passed on; the loss figures are dropped.
            callback.onNotifyTcpInfo(rtt);
        }
    };

    public NewMirrorService() {
        // serviceListener is declared below, but field initializers run before the constructor
        // body, so it is already set here.
        CrcpManager.getInstance().addListener(serviceListener);
        DataControllerManager.getInstance().addListener(dataListener);
    }

    @Override
    public void setMirrorListener(MirrorCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing; width and height reach the callback only through onMaxOutputSizeChange.
     */
    @Override
    public void setResolution(int width, int height)
    {

    }

    @Override
    public void startMirror() {
        // A new controller is fetched on each start, keyed by the session id current at that
        // moment, and it replaces any earlier one.
        senderController = CrcpManager.getInstance().getMirrorSender().getController(CrcpManager.getInstance().getSessionId());
        CrcpManager.getInstance().getMirrorSender().setListener(senderListener);
        Logger.info("NewMirrorService", "video sender controller tear down");
        senderController.play(0);
    }

    @Override
    public void stopMirror() {
        Logger.info("NewMirrorService", "video sender controller ");

        // This is null only if startMirror never ran; the field is not cleared, so another stop
        // call tears the same controller down again.
        if (senderController != null) {
            senderController.teardown();
        }
    }

    /**
     * Both handlers are empty, so disconnects and errors reported by CrcpManager have no effect
     * here.
     */
    private CrcpManager.ConnectionListener serviceListener = new CrcpManager.ConnectionListener() {
        @Override
        public void onDisconnected(String sessionId) {
        }

        @Override
        public void onError(String sessionId, int error) {
        }
    };
}
