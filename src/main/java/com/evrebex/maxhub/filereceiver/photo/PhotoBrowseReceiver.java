/*
 * Bridges a native photo-transfer receiver to Java. init stores the app's request handler and
 * registers an internal listener with native code, which then reports received photo URIs, scale
 * changes and stops by session id. A received URI becomes a PhotoReceiverHandler bound to that
 * session and is passed to the request handler, whose replies go back through the package-private
 * native send methods. Scale and stop events go to every PhotoSession registered under the
 * matching id through addPhotoBrowseListener. The session list is copy-on-write, so dispatch
 * iterates a snapshot while sessions are added or removed without a
 * ConcurrentModificationException.
 */
package com.evrebex.maxhub.filereceiver.photo;

import android.util.Log;

import com.evrebex.maxhub.crcp.Service;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PhotoBrowseReceiver extends Service
{
    private static final String TAG = "PhotoBrowseReceiver";

    /**
     * Loads the native library when the class is first loaded, before any native method here can
     * run.
     */
    static
    {
        System.loadLibrary("file_transfer_android");
    }

    private PhotoBrowseRequestHandler mPhotoShowRequestHandler;
    /**
     * Duplicate ids are accepted: dispatch reaches each matching entry, while
     * removePhotoBrowseListener drops only the first match.
     */
    private List<PhotoSession> mPhotoSessions = new CopyOnWriteArrayList<>();

    private OnPhotoBrowseReceiverListener mOnPhotoBrowseReceiverListener = new OnPhotoBrowseReceiverListener()
    {
        @Override
        public void onReceivePhotoUri(String sessionId, int num, String uri, double scaleFactor)
        {
            // If init has not been called, the handler is null and the received URI is dropped.
            if (mPhotoShowRequestHandler != null)
            {
                // A fresh handler per URI ties every reply the request handler sends to this one
                // session id.
                PhotoReceiverHandler photoReceiverHandler = new PhotoReceiverHandler(sessionId, PhotoBrowseReceiver.this);
                mPhotoShowRequestHandler.onRequestPhotoShow(photoReceiverHandler, uri, scaleFactor);
            }
        }

        @Override
        public void onScale(String sessionId, double scaleFactor, double focusX, double focusY)
        {
            for (PhotoSession session :
                    mPhotoSessions)
            {
                if (session.getSessionId().equals(sessionId))
                {
                    session.getOnPhotoBrowseListener().onScale(scaleFactor, focusX, focusY);
                }
            }
        }

        @Override
        public void onStop(String sessionId)
        {
            for (PhotoSession session :
                    mPhotoSessions)
            {
                if (session.getSessionId().equals(sessionId))
                {
                    session.getOnPhotoBrowseListener().onStop();
                }
            }
        }

        @Override
        public void onRequest(String sessionId)
        {
        }
    };

    @Override
    protected long createNativeInstance(Object... args)
    {
        Log.i(TAG, "createNativeInstance: create media receiver");
        return nativeCreateNativeInstance();
    }

    @Override
    protected void releaseNativeInstance()
    {
        nativeDestroy();
    }

    public void init(PhotoBrowseRequestHandler photoBrowseRequestHandler)
    {
        mPhotoShowRequestHandler = photoBrowseRequestHandler;
        // The request handler is stored before registration, so a callback that arrives right
        // after nativeInit already finds it.
        nativeInit(mOnPhotoBrowseReceiverListener);
    }

    public static String getServiceName()
    {
        return "photo_transfer.r";
    }

    public void addPhotoBrowseListener(String sessionId, OnPhotoBrowseListener onPhotoBrowseListener)
    {
        PhotoSession photoSession = new PhotoSession(sessionId, onPhotoBrowseListener);
        mPhotoSessions.add(photoSession);
    }

    public void removePhotoBrowseListener(String sessionId)
    {
        Iterator<PhotoSession> iterator = mPhotoSessions.iterator();
        while (iterator.hasNext())
        {
            PhotoSession session = iterator.next();
            if (session.getSessionId().equals(sessionId))
            {
                // The copy-on-write iterator is a snapshot, so the list removes the session itself.
                mPhotoSessions.remove(session);
                return;
            }
        }
    }

    private native void nativeInit(OnPhotoBrowseReceiverListener onPhotoShowReceiverListener);

    private native long nativeCreateNativeInstance();

    private native void nativeDestroy();

    /**
     * These are package-private so that PhotoReceiverHandler can send replies for its session.
     */
    native void nativeSendPhotoSuccess(String sessionId);

    native void nativeSendPhotoFail(String sessionId);

    native void nativeSendOutOfRange(String sessionId, int num);

    native void nativeSendScale(String sessionId, double scaleFactor, double focusX, double focusY);

    native void nativeExit(String sessionId);

    native void nativeSendLoadProgress(String sessionId, int progress);
}
