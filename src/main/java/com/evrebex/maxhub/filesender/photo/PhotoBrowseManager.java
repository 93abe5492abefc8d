/*
 * Singleton front for showing a photo on a remote display. It serves the chosen file from the
 * shared HttpServer and drives the display through one PhotoBrowseSender created with the manager.
 * init passes the listener to that sender. requestPhotoShow restarts the server bound to the file
 * and sends its URL, and scale and exit requests then go straight to the sender. stopHttpServer
 * shuts the server down separately from the exit command.
 */
package com.evrebex.maxhub.filesender.photo;

import com.evrebex.maxhub.filesender.httpserver.HttpServer;

import java.io.IOException;

public class PhotoBrowseManager {

    private static final String TAG = "PhotoBrowseManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile PhotoBrowseManager sInstance = null;
    private PhotoBrowseSender mPhotoBrowseSender;
    /**
     * Sent as the scale argument of every show command.
     */
    private static final double MAX_ZOOM_IN = 3.0;

    public static PhotoBrowseManager getInstance() {
        if (sInstance == null) {
            synchronized (PhotoBrowseManager.class) {
                if (sInstance == null) {
                    sInstance = new PhotoBrowseManager();
                }
            }
        }
        return sInstance;
    }

    private PhotoBrowseManager() {
        mPhotoBrowseSender = new PhotoBrowseSender();
    }

    public PhotoBrowseSender getPhotBrowseSender() {
        return mPhotoBrowseSender;
    }

    public void init(OnPhotoServiceListener listener) {
        mPhotoBrowseSender.init(listener);
    }

    public void requestPhotoShow(String ip, String path, String fileName) {
        // Locking on the server instance serializes the stop, rebind and start sequence between
        // callers of requestPhotoShow.
        synchronized (HttpServer.getInstance()) {
            if (HttpServer.getInstance().isAlive()) {
                //http服务已在运行时先停止
                HttpServer.getInstance().stopServer();
            }
            // The file must be bound before start so the restarted server serves it.
            HttpServer.getInstance().bindPlayObject(path, fileName, HttpServer.TYPE_PHOTO);
            try {
                HttpServer.getInstance().start();
                // The server's bound port goes into the URL; the leading character of path is
                // dropped because the sender adds its own "/" separator.
                mPhotoBrowseSender.sendPhotoShowCommand(ip, HttpServer.getInstance().getListeningPort(), path.substring(1), MAX_ZOOM_IN);
            } catch (IOException e) {
                // If start fails, no show command is sent, so the display is never told about the
                // file.
                e.printStackTrace();
            }
        }
    }

    public void requestPhotoScaleChange(double scale, double centerX, double centerY) {
        mPhotoBrowseSender.sendPhotoScaleCommand(scale, centerX, centerY);
    }

    public void exitPhotoBrowse() {
        mPhotoBrowseSender.sendExitPhotoCommand();
    }

    public void stopHttpServer() {
        if (HttpServer.getInstance().isAlive()) {
            HttpServer.getInstance().stopServer();
        }
    }
}
