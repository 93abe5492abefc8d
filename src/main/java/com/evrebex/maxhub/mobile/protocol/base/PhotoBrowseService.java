/*
 * Declares photo browsing control and the PhotoListener it reports to once that listener is set
 * through setPhotoListener.
 */
package com.evrebex.maxhub.mobile.protocol.base;

public class PhotoBrowseService {
    public interface PhotoBrowseListener {
        void startPhoto(String host, int port, String url, int animation, double maxZoomIn);

        void stopPhoto();

        /**
         * scalePhoto and onScale both carry the centre x, the centre y and the scale.
         */
        void scalePhoto(double centerX, double centerY, double scale);
        void setPhotoListener(PhotoListener photoListener);
    }

    public interface PhotoListener {
        void onPhotoSuccess();

        void onPhotoFail();

        void onOutOfRange(int type);

        void onScale(double centerX, double centerY, double scale);

        void onExitPhotoByServer();
    }
}
