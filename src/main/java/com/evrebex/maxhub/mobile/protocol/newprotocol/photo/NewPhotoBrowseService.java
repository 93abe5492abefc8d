/*
 * The adapter is handed to the sender only in setPhotoListener, so that call must come before any
 * event can be delivered; each later call swaps the callback and registers the same adapter again.
 * Commands look up the sender from the CrcpManager singleton on each call and keep no local state,
 * so stopPhoto leaves the callback in place.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.photo;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.filesender.photo.OnPhotoServiceListener;
import com.evrebex.maxhub.mobile.protocol.base.PhotoBrowseService.PhotoBrowseListener;
import com.evrebex.maxhub.mobile.protocol.base.PhotoBrowseService.PhotoListener;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;

/**
 * Adapts photo-browse events from the sender to a PhotoListener, and forwards photo commands to
 * the CrcpManager sender.
 */
public class NewPhotoBrowseService implements PhotoBrowseListener {

    /**
     * Null until setPhotoListener; it is written there and read by each event handler.
     */
    private PhotoListener callback;
    /**
     * Each event is forwarded only if a callback is set; events before setPhotoListener are dropped.
     */
    private OnPhotoServiceListener photoListener = new OnPhotoServiceListener() {
        @Override
        public void onPhotoSuccess() {
            Logger.info("NewPhotoBrowseService", "Photo onPhotoSuccess");

            if (callback != null)
                callback.onPhotoSuccess();
        }

        @Override
        public void onPhotoFail() {
            Logger.info("NewPhotoBrowseService", "Photo onPhotoFail");

            if (callback != null)
                callback.onPhotoFail();
        }

        @Override
        public void onOutOfRange(int position) {
            Logger.info("NewPhotoBrowseService", "Photo onOutOfRange:" + position);

            if (callback != null)
                callback.onOutOfRange(position);

        }

        @Override
        public void onScale(double zoom, double offsetX, double offsetY) {
            Logger.info("NewPhotoBrowseService", "Photo onScale");

            // The sender reports (zoom, offsetX, offsetY), but the callback takes (offsetX,
            // offsetY, zoom), so the order is rearranged; for example, zoom 2.0 at offsets 10 and
            // 20 arrives as onScale(10, 20, 2.0).
            if (callback != null)
                callback.onScale(offsetX, offsetY, zoom);
        }

        @Override
        public void onExitPhotoByServer() {
            Logger.info("NewPhotoBrowseService", "Photo onExitPhotoByServer");

            if (callback != null)
                callback.onExitPhotoByServer();
        }

        @Override
        public void onLoadProgress(int progress) {
            // Progress is logged without its value and never forwarded, so the callback sees no
            // load progress.
            Logger.info("NewPhotoBrowseService", "Photo onLoadProgress");

        }
    };

    @Override
    public void setPhotoListener(PhotoListener callback) {
        Logger.logObject("NewPhotoBrowseService", "init PhotoBrowseService");

        // The callback is stored before the adapter is registered, so any event the sender
        // delivers after registration finds it set.
        this.callback = callback;

        CrcpManager.getInstance().getPhotoBrowseSender().init(photoListener);
    }

    /**
     * animation is not sent; only the uri and zoom limit go to the sender.
     */
    @Override
    public void startPhoto(String ip, int port, String uri, int animation, double zoomIn) {
        Logger.logObject("NewPhotoBrowseService", "request photo show,ip:" + ip + ",port:" + port + ",uri:" + uri + ",maxZoomIn:" + zoomIn);

        CrcpManager.getInstance().getPhotoBrowseSender().sendPhotoShowCommand(ip, port, uri, zoomIn);
    }

    @Override
    public void scalePhoto(double offsetX, double offsetY, double zoom) {
        // The service's order is (centerX, centerY, scale); the sender takes the zoom first.
        Logger.logObject("NewPhotoBrowseService", "sendPhotoScaleCommand centerX:" + offsetX + "/centerY:" + offsetY + "/scale:" + zoom);
        CrcpManager.getInstance().getPhotoBrowseSender().sendPhotoScaleCommand(zoom, offsetX, offsetY);

    }

    @Override
    public void stopPhoto() {
        Logger.logObject("NewPhotoBrowseService", "sendExitPhotoShowCommand");

        // Sends only the exit command; the callback is kept, so a later onExitPhotoByServer or any
        // other event still reaches it.
        CrcpManager.getInstance().getPhotoBrowseSender().sendExitPhotoCommand();
    }

}
