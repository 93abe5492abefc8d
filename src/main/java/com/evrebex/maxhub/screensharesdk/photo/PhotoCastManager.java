/*
 * Casts a local photo by serving it from the shared HttpServer singleton, then asking the remote
 * photo-browse service to fetch it by Wi-Fi IP, port and path. The constructor takes the service
 * from ClientManager and registers this object as its photo listener. Service callbacks therefore
 * flow back through here to an optional OnPhotoCastManagerListener, and each callback is dropped
 * while no listener is set. Scale and exit requests go straight to the service.
 */
package com.evrebex.maxhub.screensharesdk.photo;

import com.evrebex.maxhub.filesender.httpserver.HttpServer;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.PhotoBrowseService;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;
import com.evrebex.maxhub.screensharesdk.common.utils.NetworkUtil;

import java.io.IOException;

public class PhotoCastManager implements PhotoBrowseService.PhotoListener {

    private PhotoBrowseService.PhotoBrowseListener mService;
    private OnPhotoCastManagerListener mOnPhotoCastManagerListener;

    public void setOnPhotoCastManagerListener(OnPhotoCastManagerListener onPhotoCastManagerListener) {
        mOnPhotoCastManagerListener = onPhotoCastManagerListener;
    }

    public PhotoCastManager(){
        // The service is looked up once, so ClientManager must already provide it when this object
        // is constructed.
        mService = ClientManager.getInstance().getPhotoBrowseService();
        mService.setPhotoListener(this);
    }

    public void requestPhotoShow(BaseFileInfo baseFileInfo) {
        // Locking the HttpServer singleton keeps concurrent requests from interleaving stop, bind
        // and start. Any running server is stopped and rebound, so only the newest photo is
        // served.
        synchronized (HttpServer.getInstance()) {
            if (HttpServer.getInstance().isServerAlive()) {
                HttpServer.getInstance().stopServer();
            }
            HttpServer.getInstance().bindPlayObject(baseFileInfo.getPath(), baseFileInfo.getName(), baseFileInfo.getFileType());
            try {
                // The show command is sent only after the server starts; if starting throws,
                // nothing is sent and the show fails.
                HttpServer.getInstance().startServer();
                sendPhotoShowCommand(baseFileInfo);
            } catch (IOException e) {
                e.printStackTrace();
                // A local start failure is reported through the same listener callback that the
                // service uses for remote failures.
                onPhotoFail();
            }
        }
    }

    public void requestPhotoScaleChange(double targetX, double targetY, double targetScale) {
        // Coordinates and scale go through unchanged. The receiver's response arrives later
        // through onScale.
        mService.scalePhoto(targetX, targetY, targetScale);
    }

    public void exitPhotoBrowse() {
        mService.stopPhoto();
    }

    private void sendPhotoShowCommand(BaseFileInfo baseFileInfo) {
        // The leading character of the path is dropped, assuming paths start with "/". The
        // remaining arguments are passed to startPhoto as fixed values.
        mService.startPhoto(NetworkUtil.getWifiIpString(), HttpServer.getInstance().getListeningPort(), baseFileInfo.getPath().substring(1), 0, 3.0d);
    }

    @Override
    public void onPhotoSuccess() {
        if (mOnPhotoCastManagerListener != null) {
            mOnPhotoCastManagerListener.onPhotoSuccess();
        }
    }

    @Override
    public void onPhotoFail(){
        if (mOnPhotoCastManagerListener != null) {
            mOnPhotoCastManagerListener.onPhotoFail();
        }
    }

    @Override
    public void onOutOfRange(int code) {
        if (mOnPhotoCastManagerListener != null) {
            mOnPhotoCastManagerListener.onOutOfRange(code);
        }
    }

    @Override
    public void onScale(double targetX, double targetY, double targetScale) {
        if(mOnPhotoCastManagerListener != null) {
            mOnPhotoCastManagerListener.onScale(targetX, targetY, targetScale);
        }
    }

    @Override
    public void onExitPhotoByServer() {
        if(mOnPhotoCastManagerListener != null) {
            mOnPhotoCastManagerListener.onExit();
        }
    }

    public interface OnPhotoCastManagerListener {
        void onPhotoSuccess();
        void onPhotoFail();
        void onOutOfRange(int code);
        void onScale(double targetX, double targetY, double targetScale);
        void onExit();
    }
}
