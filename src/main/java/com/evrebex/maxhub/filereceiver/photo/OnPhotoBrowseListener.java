/*
 * Receives zoom changes at a focus point and the end of one photo-browsing session.
 */
package com.evrebex.maxhub.filereceiver.photo;

public interface OnPhotoBrowseListener
{
    void onScale(double scaleFactor, double focusX, double focusY);

    void onStop();
}
