/*
 * Stand-in for the phone's half of the native library remote_touch behind RemoteTouchClient, as a
 * Robolectric shadow: start and stop reach the RemoteTouchServer on the session's other end over
 * the crcp stand-in, whose answers come back to the listener as onStart / onStop; getEncoder gives
 * the session's TouchEncoder (ShadowTouchEncoder), whose touches go the same way; the server's
 * answer to start tells its version, which isOldVersionRemote gives (waiting up to 3 s for it;
 * without one, a current display).
 */
package com.evrebex.maxhub.remotetouchclient;

import com.evrebex.maxhub.crcp.ShadowService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@Implements(RemoteTouchClient.class)
public class ShadowRemoteTouchClient extends ShadowService {
    /** The server version from which a display takes control by the control events. */
    public static final int CURRENT_VERSION = 2;
    private static final long ANSWER_TIMEOUT_MS = 3000;

    private final Map<String, TouchEncoder> encoders = new ConcurrentHashMap<>();
    private final Map<String, CompletableFuture<Integer>> versions = new ConcurrentHashMap<>();
    private volatile ITouchListener listener;

    @Implementation
    protected void createNativeInstance() {
    }

    @Implementation
    protected void setListener(ITouchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected boolean start(String session) {
        return send(session, "start");
    }

    @Implementation
    protected void stop(String session) {
        send(session, "stop");
    }

    @Implementation
    protected TouchEncoder getEncoder(String session) {
        return session == null ? null : encoders.computeIfAbsent(session, key -> {
            TouchEncoder encoder = new TouchEncoder(newHandle());
            ShadowTouchEncoder.bind(encoder, this, session);
            return encoder;
        });
    }

    @Implementation
    protected boolean isOldVersionRemote(String session) {
        try {
            return session != null && version(session).get(ANSWER_TIMEOUT_MS, TimeUnit.MILLISECONDS) < CURRENT_VERSION;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException | TimeoutException e) {
            return false;
        }
    }

    @Implementation
    protected void releaseNativeInstance() {
    }

    private CompletableFuture<Integer> version(String session) {
        return versions.computeIfAbsent(session, key -> new CompletableFuture<>());
    }

    /** A touch of the session's encoder, to the server. */
    void touch(String session, String action, float x, float y, int pointerId) {
        send(session, action, x, y, pointerId);
    }

    @Override
    protected void onMessage(String session, String method, Object[] args) {
        ITouchListener touchListener = listener;
        if ("started".equals(method)) {
            version(session).complete((Integer) args[0]);
        }
        if ("started".equals(method) && touchListener != null) {
            touchListener.onStart(session);
        } else if ("stopped".equals(method) && touchListener != null) {
            touchListener.onStop(session);
        }
    }
}
