/*
 * Receives remote media-play commands from the file_transfer_android native layer and routes them
 * to app code by session ID. init stores a MediaPlayRequestHandler and registers an internal
 * listener with native code. A play request arrives as onReceiveMediaUri and goes to the handler
 * together with a MediaReceiverHandler bound to that session, whose replies go back through the
 * package-private native send methods. Later commands for that session reach the
 * OnMediaPlayListener the app registered with addMediaPlayListener, matched by session ID.
 */
package com.evrebex.maxhub.filereceiver.media;

import com.evrebex.maxhub.crcp.Service;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaPlayReceiver extends Service {

    /**
     * Bridge passed to native code in init. Each command method scans the session list and
     * forwards to every entry whose ID matches, so duplicate registrations for one ID each receive
     * the command, and an unknown ID is ignored.
     */
    private OnMediaPlayReceiverListener mOnMediaPlayReceiverListener = new OnMediaPlayReceiverListener() {
        @Override
        public void onReceiveMediaUri(String sessionId, int code, String uri, String name, int mediaType) {
            // If no handler is stored, for example because init got null, the play request is
            // dropped and no reply is sent.
            if (mMediaPlayRequestHandler != null) {
                // A fresh handler is built for each request and holds this receiver and the
                // session ID, so its send calls go through this object's native methods for that
                // session.
                MediaReceiverHandler handler = new MediaReceiverHandler(sessionId, MediaPlayReceiver.this);
                mMediaPlayRequestHandler.onRequestMediaPlay(handler, uri, name, mediaType);
            }
        }

        @Override
        public void onChangeVolume(String sessionId, int percent) {
            for (MediaSession session :
                    mMediaSessions) {
                if (session.getSessionId().equals(sessionId)) {
                    // A null listener registered for this session throws NullPointerException
                    // here.
                    session.getOnMediaPlayListener().onChangeVolume(percent);

                }
            }
        }

        @Override
        public void onMediaStart(String sessionId) {
            for (MediaSession session :
                    mMediaSessions) {
                if (session.getSessionId().equals(sessionId)) {
                    session.getOnMediaPlayListener().onMediaStart();
                }
            }
        }

        @Override
        public void onMediaPause(String sessionId) {
            for (MediaSession session :
                    mMediaSessions) {
                if (session.getSessionId().equals(sessionId)) {
                    session.getOnMediaPlayListener().onMediaPause();
                }
            }
        }

        @Override
        public void onMediaProgressCommand(String sessionId, double percent) {
            for (MediaSession session :
                    mMediaSessions) {
                if (session.getSessionId().equals(sessionId)) {
                    session.getOnMediaPlayListener().onMediaProgressCommand(percent);
                }
            }
        }

        @Override
        public void onExitMedia(String sessionId) {
            for (MediaSession session :
                    mMediaSessions) {
                if (session.getSessionId().equals(sessionId)) {
                    session.getOnMediaPlayListener().onExitMedia();
                }
            }
        }

        // This callback is received but does nothing.
        @Override
        public void onRequest(String sessionId) {
        }
    };
    /**
     * Copy-on-write, so a native callback iterates a snapshot while a listener is added or removed
     * from another thread.
     */
    private List<MediaSession> mMediaSessions = new CopyOnWriteArrayList<>();
    /**
     * Set by init and read on the native callback path in onReceiveMediaUri.
     */
    private MediaPlayRequestHandler mMediaPlayRequestHandler;


    public MediaPlayReceiver() {
    }

    public void init(MediaPlayRequestHandler mediaPlayRequestHandler) {
        this.mMediaPlayRequestHandler = mediaPlayRequestHandler;
        // The handler is stored before the listener is registered, so a request arriving right
        // after registration already sees it.
        nativeInit(mOnMediaPlayReceiverListener);
    }

    private native long nativeCreateNativeInstance();

    private native void nativeInit(OnMediaPlayReceiverListener listener);

    /**
     * Package-private so MediaReceiverHandler can send replies for its own session.
     */
    native void nativeSendMediaPlaySuccess(String sessionId);

    native void nativeSendMediaPlayFail(String sessionId);

    native void nativeSendOutOfRange(String sessionId, int percent);

    native void nativeSendMediaPlayTime(String sessionId, int time);

    native void nativeSendStartMediaPlay(String sessionId);

    native void nativeSendPauseMediaPlay(String sessionId);

    native void nativeSendExitMediaPlay(String sessionId);

    private native void nativeDestroy();

    @Override
    protected long createNativeInstance(Object... args) {
        return nativeCreateNativeInstance();
    }

    @Override
    protected void releaseNativeInstance() {
        nativeDestroy();
    }

    public void addMediaPlayListener(String sessionId, OnMediaPlayListener listener) {
        MediaSession session = new MediaSession(sessionId, listener);
        // Appends without checking for an existing entry, so two calls with one ID register two
        // sessions, and both get every command.
        mMediaSessions.add(session);
    }

    public void removeMediaPlayListener(String sessionId) {
        // Removes only the first entry with a matching ID. The copy-on-write iterator walks a
        // snapshot, so removing through the list does not disturb the loop, and this iterator
        // could not remove anyway. An unknown ID changes nothing.
        Iterator<MediaSession> iterator = mMediaSessions.iterator();
        while (iterator.hasNext()) {
            MediaSession session = iterator.next();
            if (session.getSessionId().equals(sessionId)) {
                mMediaSessions.remove(session);
                break;
            }
        }
    }

    public static String getServiceName() {
        // A fixed name, returned without touching native code.
        return "media_transfer.r";
    }

    static {
        // Loaded at class initialization, so the native methods resolve before init or any send
        // call.
        System.loadLibrary("file_transfer_android");
    }
}
