/*
 * Stand-in for the receiving half of the media service in the native library
 * file_transfer_android behind MediaPlayReceiver, as a Robolectric shadow: the commands of the
 * MediaPlaySender on a session's other end reach the listener that init registers, with the
 * session's id, on the session's thread; the answers (success, fail, out of range, play time,
 * playing, paused, exit) go back to that sender.
 */
package com.evrebex.maxhub.filereceiver.media;

import com.evrebex.maxhub.crcp.ShadowService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaPlayReceiver.class)
public class ShadowMediaPlayReceiver extends ShadowService {
    private volatile OnMediaPlayReceiverListener listener;

    @Implementation
    protected long nativeCreateNativeInstance() {
        return newHandle();
    }

    @Implementation
    protected void nativeInit(OnMediaPlayReceiverListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void nativeSendMediaPlaySuccess(String sessionId) {
        send(sessionId, "success");
    }

    @Implementation
    protected void nativeSendMediaPlayFail(String sessionId) {
        send(sessionId, "fail");
    }

    @Implementation
    protected void nativeSendOutOfRange(String sessionId, int percent) {
        send(sessionId, "outOfRange", percent);
    }

    @Implementation
    protected void nativeSendMediaPlayTime(String sessionId, int time) {
        send(sessionId, "playTime", time);
    }

    @Implementation
    protected void nativeSendStartMediaPlay(String sessionId) {
        send(sessionId, "play");
    }

    @Implementation
    protected void nativeSendPauseMediaPlay(String sessionId) {
        send(sessionId, "pause");
    }

    @Implementation
    protected void nativeSendExitMediaPlay(String sessionId) {
        send(sessionId, "exit");
    }

    @Override
    protected void onMessage(String session, String method, Object[] args) {
        OnMediaPlayReceiverListener commands = listener;
        if (commands == null) {
            return;
        }
        switch (method) {
            case "show":
                commands.onReceiveMediaUri(session, (Integer) args[0], (String) args[1], (String) args[2],
                        (Integer) args[3]);
                break;
            case "volume":
                commands.onChangeVolume(session, (Integer) args[0]);
                break;
            case "start":
                commands.onMediaStart(session);
                break;
            case "pause":
                commands.onMediaPause(session);
                break;
            case "progress":
                commands.onMediaProgressCommand(session, (Double) args[0]);
                break;
            case "exit":
                commands.onExitMedia(session);
                break;
            default:
                super.onMessage(session, method, args);
        }
    }
}
