/*
 * Exposes a mirror-sending service whose work is all done in the mirror_video_android native
 * library, loaded when the class initializes. The constructor hands its IDataSource to the Service
 * base, and createNativeInstance expects that data source as its first argument when it builds the
 * native sender; releaseNativeInstance tears the sender down. Every public method forwards
 * straight to a native call. getController returns a VideoSenderController for a session ID, and
 * the two listener setters register callbacks with native code.
 */
package com.evrebex.maxhub.crcp.video.sender;

import com.evrebex.maxhub.crcp.Service;

/**
* 投屏发送器
*/
public class MirrorSender extends Service {
    private VideoSenderController controller;

    public MirrorSender(IDataSource dataSource) {
        super(dataSource);
    }

    /**
    * 获取服务名字
    * @return 服务名字
    */
    public String getServiceName() {
        return nativeGetServiceName();
    }

    /**
    * 设置监听
    * @param listener 监听
    */
    public void setListener(VideoSenderListener listener) {
        nativeSetListener(listener);
    }

    /**
    * 获取控制器
    * @param sessionId sessionId
    * @return 控制器
    */
    public VideoSenderController getController(String sessionId) {
        return nativeGetController(sessionId);
    }

    /**
    * 设置请求投屏监听
    * @param listener 请求投屏监听
    */
    public void setOnRequestMirrorVideoListener(OnRequestMirrorVideoListener listener) {
        nativeSetOnRequestListener(listener);
    }

    @Override
    protected long createNativeInstance(Object... args) {
        // The cast requires args[0] to be an IDataSource: any other type throws
        // ClassCastException, and an empty args array throws ArrayIndexOutOfBoundsException.
        return nativeCreateMirrorSender((IDataSource) args[0]);
    }

    @Override
    protected void releaseNativeInstance() {
        destroyMirrorSender();
    }

    /**
    * 请求投屏监听
    */
    public interface OnRequestMirrorVideoListener {
        /**
         * 请求启动投屏
         * @param sessionId sessionid
         */
        boolean onRequestMirrorVideo(String sessionId);
    }

    private native long nativeCreateMirrorSender(IDataSource dataSource);

    private native void destroyMirrorSender();

    private native String nativeGetServiceName();

    private native void nativeSetListener(VideoSenderListener listener);

    private native VideoSenderController nativeGetController(String sessionId);

    private native void nativeSetOnRequestListener(OnRequestMirrorVideoListener listener);


    static {
        // Runs once at class initialization, so the native methods resolve before any instance
        // exists; a missing library makes class loading fail with UnsatisfiedLinkError.
        System.loadLibrary("mirror_video_android");
    }
}
