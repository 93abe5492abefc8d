/*
 * Stand-in for the sending half of the media service in the native library file_transfer_android
 * behind MediaPlaySender, as a Robolectric shadow: each command goes over the crcp stand-in to the
 * MediaPlayReceiver of every session whose display offers one, and the receiver's answers reach the
 * listener given to init, on the session's thread.
 */
package com.evrebex.maxhub.filesender.media;

import com.evrebex.maxhub.crcp.ShadowService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaPlaySender.class)
public class ShadowMediaPlaySender extends ShadowService {
    private volatile OnMediaPlayListener listener;

    @Implementation
    protected long nativeCreateNativeInstance() {
        return newHandle();
    }

    @Implementation
    protected void nativeInit(OnMediaPlayListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void nativeSendMediaShowCommand(int port, String uri, String name, int mediaType) {
        sendToAll("show", port, uri, name, mediaType);
    }

    @Implementation
    protected void nativeSendChangeVolumeCommand(int volume) {
        sendToAll("volume", volume);
    }

    @Implementation
    protected void nativeSendMediaStartCommand() {
        sendToAll("start");
    }

    @Implementation
    protected void nativeSendMediaPauseCommand() {
        sendToAll("pause");
    }

    @Implementation
    protected void nativeSendMediaProgressCommand(double progress) {
        sendToAll("progress", progress);
    }

    @Implementation
    protected void nativeSendExitMediaCommand() {
        sendToAll("exit");
    }

    @Override
    protected void onMessage(String session, String method, Object[] args) {
        OnMediaPlayListener answers = listener;
        if (answers == null) {
            return;
        }
        switch (method) {
            case "success":
                answers.onMediaSuccess();
                break;
            case "fail":
                answers.onMediaFail();
                break;
            case "outOfRange":
                answers.onOutOfRange((Integer) args[0]);
                break;
            case "playTime":
                answers.onMediaPlayTime((Integer) args[0]);
                break;
            case "play":
                answers.onMediaPlay();
                break;
            case "pause":
                answers.onMediaPause();
                break;
            case "exit":
                answers.onExitMediaByServer();
                break;
            default:
                super.onMessage(session, method, args);
        }
    }
}
