package com.evrebex.maxhub.crcp.video.receiver;

import com.evrebex.maxhub.crcp.Service;

/**
 * Video mirror receiver service(receive screen only).
 */
public class MirrorReceiver extends Service {

    public MirrorReceiver(IDecoderFactory decoderFactory) {
        // The factory becomes args[0] for createNativeInstance.
        super(decoderFactory);
    }

    /**
     * Get the name of this service.
     *
     * @return service name
     */
    public String getServiceName() {
        return nativeGetServiceName();
    }

    /**
     * Set the listener to this service.
     *
     * @param listener the listener
     */
    public void setListener(VideoReceiverListener listener) {
        nativeSetListener(listener);
    }

    /**
     * Get the video receiver controller.
     *
     * @return the controller
     */
    public VideoReceiverController getController() {
        return nativeGetController();
    }

    @Override
    protected long createNativeInstance(Object... args) {
        // The cast assumes the only argument is the factory given to the constructor.
        return nativeCreateMirrorReceiver((IDecoderFactory) args[0]);
    }

    @Override
    public void releaseNativeInstance() {
        destroyMirrorReceiver();
    }

    private native long nativeCreateMirrorReceiver(IDecoderFactory factory);

    private native void destroyMirrorReceiver();

    private native String nativeGetServiceName();

    private native void nativeSetListener(VideoReceiverListener listener);

    private native VideoReceiverController nativeGetController();

    static {
        // This library loads on the first use of MirrorReceiver, separately from crcp-android.
        System.loadLibrary("mirror_video_android");
    }

    /**
     * This field is not assigned here; getController always asks native code.
     */
    private VideoReceiverController controller;
}
