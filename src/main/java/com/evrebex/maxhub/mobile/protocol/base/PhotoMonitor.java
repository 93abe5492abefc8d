/*
 * Pairs a photo monitor service, started through init with a listener, with that listener's
 * progress callback.
 */
package com.evrebex.maxhub.mobile.protocol.base;

public class PhotoMonitor {
    public interface Service {
        void init(Listener listener);

        void sendPhotoBrowseStop();
    }

    public interface Listener {
        void onPhotoProgress();
    }
}
