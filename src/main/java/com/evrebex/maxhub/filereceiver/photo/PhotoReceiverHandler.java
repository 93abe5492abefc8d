/*
 * Reply handle for one received photo session. It keeps the session id and the receiver, and each
 * send method forwards to the matching native call on PhotoBrowseReceiver with that id. This way
 * the request handler never passes the id itself.
 */
package com.evrebex.maxhub.filereceiver.photo;

public class PhotoReceiverHandler
{
    private String mSessionId;
    private PhotoBrowseReceiver mPhotoBrowseReceiver;

    public PhotoReceiverHandler(String sessionId, PhotoBrowseReceiver photoBrowseReceiver)
    {
        this.mSessionId = sessionId;
        this.mPhotoBrowseReceiver = photoBrowseReceiver;
    }

    public String getSessionId()
    {
        return mSessionId;
    }

    public void sendPhotoSuccess()
    {
        mPhotoBrowseReceiver.nativeSendPhotoSuccess(mSessionId);
    }

    public void sendPhotoFail()
    {
        mPhotoBrowseReceiver.nativeSendPhotoFail(mSessionId);
    }

    public void sendOutOfRange(int num)
    {
        mPhotoBrowseReceiver.nativeSendOutOfRange(mSessionId, num);
    }

    public void sendScale(double scaleFactor, double focusX, double focusY)
    {
        mPhotoBrowseReceiver.nativeSendScale(mSessionId, scaleFactor, focusX, focusY);
    }

    /**
     * Sends the exit message for this session through native code only; PhotoSession listeners
     * registered on the receiver stay in place.
     */
    public void exit()
    {
        mPhotoBrowseReceiver.nativeExit(mSessionId);
    }

    public void sendLoadProgress(int progress)
    {
        mPhotoBrowseReceiver.nativeSendLoadProgress(mSessionId, progress);
    }
}
