/*
 * Stand-in for the display's half of the native library remote_touch behind RemoteTouchServer, as
 * a Robolectric shadow: once started, it takes the touches that a phone's RemoteTouchClient sends
 * over the crcp stand-in and gives them to its listener as onTouchDown / Move / Up with the
 * pointer's id and its place in pixels of the screen size it was made with; a client's start and
 * stop reach the listener as onStart / onStop and are answered, the answer to start with the
 * version set with setVersion (ShadowRemoteTouchClient.CURRENT_VERSION by default; an older one
 * is a display whose control is always on).
 */
package com.evrebex.maxhub.remotetouchserver;

import com.evrebex.maxhub.crcp.ShadowService;
import com.evrebex.maxhub.remotetouchclient.ShadowRemoteTouchClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RemoteTouchServer.class)
public class ShadowRemoteTouchServer extends ShadowService {
    private volatile int width;
    private volatile int height;
    private volatile int version = ShadowRemoteTouchClient.CURRENT_VERSION;
    private volatile boolean started;
    private volatile ITouchListener listener;

    @Implementation
    protected long createNativeInstance(int width, int height) {
        this.width = width;
        this.height = height;
        return newHandle();
    }

    /** The version this server answers a client with (the display stand-in's setting). */
    public void setVersion(int version) {
        this.version = version;
    }

    @Implementation
    protected void setListener(ITouchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void start() {
        started = true;
    }

    @Implementation
    protected void stop() {
        started = false;
    }

    @Implementation
    protected void releaseNativeInstance() {
        started = false;
    }

    @Override
    protected void onMessage(String session, String method, Object[] args) {
        ITouchListener touchListener = listener;
        if (!started || touchListener == null) {
            return;
        } else if ("start".equals(method)) {
            touchListener.onStart();
            send(session, "started", version);
        } else if ("stop".equals(method)) {
            touchListener.onStop();
            send(session, "stopped");
        } else {
            int id = (Integer) args[2];
            int x = Math.round((Float) args[0] * width);
            int y = Math.round((Float) args[1] * height);
            if ("down".equals(method)) {
                touchListener.onTouchDown(id, x, y);
            } else if ("move".equals(method)) {
                touchListener.onTouchMove(id, x, y);
            } else if ("up".equals(method)) {
                touchListener.onTouchUp(id, x, y);
            }
        }
    }
}
