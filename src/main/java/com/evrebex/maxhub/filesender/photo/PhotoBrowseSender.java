/*
 * Sends photo display commands to the native service in the loaded library, running as a Service
 * subclass with its own native instance. sendPhotoShowCommand builds and escapes the file's HTTP
 * URL before passing it on. The other public methods forward their arguments unchanged.
 */
package com.evrebex.maxhub.filesender.photo;

import android.net.Uri;

import com.evrebex.maxhub.crcp.Service;

public class PhotoBrowseSender extends Service {

    private static final String TAG = "PhotoBrowseSender";

    static {
        // Runs when the class loads, so every native method below has its library before first
        // use.
        System.loadLibrary("file_transfer_android");
    }

    public void init(OnPhotoServiceListener listener) {
        nativeInit(listener);
    }

    public void sendPhotoShowCommand(String ip, int port, String uri, double scale) {
        String encodeUri = "http://" + ip + ":" + port + "/" + uri;
        encodeUri = Uri.encode(encodeUri);
        encodeUri = encodeUri.replace("%3A", ":");
        encodeUri = encodeUri.replace("%2F", "/");
        nativeSendPhotoShowCommand(port, encodeUri, scale);
    }

    public void sendPhotoScaleCommand(double scale, double centerX, double centerY) {
        nativeSendPhotoScaleCommand(scale, centerX, centerY);
    }

    public void sendExitPhotoCommand() {
        nativeSendExitPhotoCommand();
    }

    private native void nativeInit(OnPhotoServiceListener listener);
    private native void nativeSendPhotoShowRequest();
    private native void nativeSendPhotoShowCommand(int port, String uri, double scale);
    private native void nativeSendPhotoScaleCommand(double scale, double centerX, double centerY);
    private native void nativeSendExitPhotoCommand();
    private native long nativeCreateNativeInstance();
    private native void nativeDestroy();

    /**
     * Both Service hooks delegate to native code, which creates or destroys the instance.
     */
    @Override
    protected long createNativeInstance(Object... args) {
        return nativeCreateNativeInstance();
    }

    @Override
    protected void releaseNativeInstance() {
        nativeDestroy();
    }

    public static String getServiceName() {
        return "photo_transfer.s";
    }
}
