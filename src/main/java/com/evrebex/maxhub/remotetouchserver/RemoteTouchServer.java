/*
 * Java wrapper over a native remote touch server whose control calls are all native methods. The
 * width and height given to the constructor go to the Service base, and the varargs
 * createNativeInstance override unpacks them for the native constructor.
 */
package com.evrebex.maxhub.remotetouchserver;

import com.evrebex.maxhub.crcp.Service;

public class RemoteTouchServer extends Service {
    public native void start();

    public native void stop();

    public native void enableSimulator(boolean enable);


    public native void setListener(ITouchListener listener);

    public native void enableReporter(boolean enable);

    public RemoteTouchServer(int width, int height) {
        super(width, height);
    }

    @Override
    protected native void releaseNativeInstance();
    private native long createNativeInstance(int width, int height);

    @Override
    protected long createNativeInstance(Object... args) {
        // args[0] and args[1] must be boxed Integers, width then height; any other type fails the
        // cast.
        return createNativeInstance((int)args[0], (int)args[1]);
    }

    static {
        // Loads the remote_touch library when the class is first initialized, so the native
        // methods can resolve before any instance is used.
        System.loadLibrary("remote_touch");
    }

}
