/*
 * Callbacks that native code invokes, each tagged with the session id it concerns;
 * PhotoBrowseReceiver implements them internally.
 */
package com.evrebex.maxhub.filereceiver.photo;

interface OnPhotoBrowseReceiverListener
{
    void onReceivePhotoUri(String sessionId, int num, String uri, double scaleFacotr);

    void onScale(String sessionId, double scaleFactor, double focusX, double focusY);

    void onStop(String sessionId);

    void onRequest(String sessionId);
}
