/*
 * Stand-in for the phone's half of the native library file_transfer_android behind
 * PhotoBrowseSender, as a Robolectric shadow: its show, scale and exit commands go over the crcp
 * stand-in to the PhotoBrowseReceiver on the other end of each session whose peer offers it (its
 * calls name no session), and the receiver's answers reach the listener given to init, on the
 * session's thread. A show carries the port, the photo's URL and the largest zoom; a scale carries
 * (scale, centerX, centerY) in the order the sender is given them.
 */
package com.evrebex.maxhub.filesender.photo;

import com.evrebex.maxhub.crcp.ShadowService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PhotoBrowseSender.class)
public class ShadowPhotoBrowseSender extends ShadowService {
    private volatile OnPhotoServiceListener listener;

    @Implementation
    protected long nativeCreateNativeInstance() {
        return newHandle();
    }

    @Implementation
    protected void nativeInit(OnPhotoServiceListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void nativeSendPhotoShowCommand(int port, String host, double scale) {
        sendToAll("show", port, host, scale);
    }

    @Implementation
    protected void nativeSendPhotoScaleCommand(double scale, double centerX, double centerY) {
        sendToAll("scale", scale, centerX, centerY);
    }

    @Implementation
    protected void nativeSendExitPhotoCommand() {
        sendToAll("exit");
    }

    @Override
    protected void onMessage(String session, String method, Object[] args) {
        OnPhotoServiceListener photoListener = listener;
        if (photoListener == null) {
            return;
        }
        switch (method) {
            case "success":
                photoListener.onPhotoSuccess();
                break;
            case "fail":
                photoListener.onPhotoFail();
                break;
            case "outOfRange":
                photoListener.onOutOfRange((Integer) args[0]);
                break;
            case "scale":
                photoListener.onScale((Double) args[0], (Double) args[1], (Double) args[2]);
                break;
            case "exit":
                photoListener.onExitPhotoByServer();
                break;
            default:
                super.onMessage(session, method, args);
        }
    }
}
