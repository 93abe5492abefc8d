/*
 * Declares mirroring control, which starts, stops and sets a resolution, and the MirrorCallback
 * callbacks it reports to once they are set through setMirrorListener.
 */
package com.evrebex.maxhub.mobile.protocol.base;

public class MirrorService2 {
    public interface MirrorListener {
        void startMirror();

        void stopMirror();

        void setResolution(int w, int h);

        void setMirrorListener(MirrorCallback iMirrorListener);
    }

    public interface MirrorCallback {
        /**
         * onMirrorSuccess is overloaded, with and without a video port.
         */
        void onMirrorSuccess(int videoPort);

        void onMirrorFail();

        void onOutOfRange();

        void onResolutionChange(int scaledWidth, int scaledHeight);

        void onNotifyTcpInfo(int rtt);

        void onMirrorSuccess();

        void onMirrorExitByServer();
    }
}
