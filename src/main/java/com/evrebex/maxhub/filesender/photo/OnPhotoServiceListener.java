/*
 * Callbacks handed to the native photo service through PhotoBrowseSender.init, covering zoom,
 * range, progress, exit and outcome.
 */
package com.evrebex.maxhub.filesender.photo;

public interface OnPhotoServiceListener {
    void onScale(double scale, double centerX, double centerY);
    void onOutOfRange(int indexOutOfRange);
    void onLoadProgress(int progress);
    void onExitPhotoByServer();
    void onPhotoSuccess();
    void onPhotoFail();
}
