/*
 * App hook that receives each photo URI with its scale factor and a handler for replying.
 */
package com.evrebex.maxhub.filereceiver.photo;

public interface PhotoBrowseRequestHandler
{
    void onRequestPhotoShow(PhotoReceiverHandler photoReceiverHandler, String uri, double scaleFactor);

}
