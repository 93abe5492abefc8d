/*
 * Stand-in for the display's half of the native library file_transfer_android behind
 * PhotoBrowseReceiver, as a Robolectric shadow: the show, scale and exit commands of the
 * PhotoBrowseSender on the other end of a session reach the listener that init hands it, with the
 * session's id (a show's port as its number), and the replies (success, fail, out of range, scale,
 * exit) go back over that session.
 */
package com.evrebex.maxhub.filereceiver.photo;

import com.evrebex.maxhub.crcp.ShadowService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PhotoBrowseReceiver.class)
public class ShadowPhotoBrowseReceiver extends ShadowService {
    private volatile OnPhotoBrowseReceiverListener listener;

    @Implementation
    protected long nativeCreateNativeInstance() {
        return newHandle();
    }

    @Implementation
    protected void nativeInit(OnPhotoBrowseReceiverListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void nativeSendPhotoSuccess(String session) {
        send(session, "success");
    }

    @Implementation
    protected void nativeSendPhotoFail(String session) {
        send(session, "fail");
    }

    @Implementation
    protected void nativeSendOutOfRange(String session, int num) {
        send(session, "outOfRange", num);
    }

    @Implementation
    protected void nativeSendScale(String session, double scaleFactor, double focusX, double focusY) {
        send(session, "scale", scaleFactor, focusX, focusY);
    }

    @Implementation
    protected void nativeExit(String session) {
        send(session, "exit");
    }

    @Override
    protected void onMessage(String session, String method, Object[] args) {
        OnPhotoBrowseReceiverListener receiverListener = listener;
        if (receiverListener == null) {
            return;
        }
        switch (method) {
            case "show":
                receiverListener.onReceivePhotoUri(session, (Integer) args[0], (String) args[1], (Double) args[2]);
                break;
            case "scale":
                receiverListener.onScale(session, (Double) args[0], (Double) args[1], (Double) args[2]);
                break;
            case "exit":
                receiverListener.onStop(session);
                break;
            default:
                super.onMessage(session, method, args);
        }
    }
}
