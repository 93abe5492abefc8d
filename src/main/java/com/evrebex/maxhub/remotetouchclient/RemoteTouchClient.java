/*
 * Java side of a native remote touch service: it loads the remote_touch library, creates its
 * native instance on construction and exposes start, stop, listener and encoder calls that all run
 * in native code.
 */
package com.evrebex.maxhub.remotetouchclient;

import com.evrebex.maxhub.crcp.Service;

public class RemoteTouchClient extends Service {

    private static final String TAG = "RemoteTouchClient";

    static {
        System.loadLibrary("remote_touch");
    }

    private long mEncoderManager = 0;

    public RemoteTouchClient() {
        createNativeInstance();
    }



    public native boolean isOldVersionRemote(String serviceId);
    public native void setListener (ITouchListener listener);
    public native boolean start (String serviceId);
    public native void stop(String serviceId);
    public native TouchEncoder getEncoder (String serviceName);
    private native void createNativeInstance();

    @Override
    protected native void releaseNativeInstance();

    /**
     * Returns 0 and is not what the constructor uses; the constructor calls the no-argument native
     * createNativeInstance instead.
     */
    @Override
    protected long createNativeInstance(Object... params) {
        return 0;
    }

    public static String getServiceId() {
        return "remote_input.s";
    }
}
