/*
 * Declares photo browsing control and the PhotoListener it reports to once that listener is set
 * through setPhotoListener.
 */
package com.evrebex.maxhub.mobile.protocol.base;

public class PhotoBrowseService {
    public interface PhotoBrowseListener {
        void startPhoto(String host, int port, String url, int type, double scaleX);

        void stopPhoto();

        /**
         * scalePhoto takes three doubles, while onScale reports two scale values and an angle.
         */
        void scalePhoto(double scaleX, double scaleY, double scaleZ);
        void setPhotoListener(PhotoListener photoListener);
    }

    public interface PhotoListener {
        void onPhotoSuccess();

        void onPhotoFail();

        void onOutOfRange(int type);

        void onScale(double scaleX, double scaleY, double angle);

        void onExitPhotoByServer();
    }
}
