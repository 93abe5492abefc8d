/*
 * Wraps a native handle and forwards pointer, multi-touch, key and wheel input to native code in
 * the remote_touch library.
 */
package com.evrebex.maxhub.remotetouchclient;

import com.evrebex.maxhub.crcp.NativeObject;

public class TouchEncoder extends NativeObject {

    static {
        System.loadLibrary("remote_touch");
    }

    public static final int MOUSE_MOVE = 0;
    public static final int LEFT_BUTTON_DOWN = 1;
    public static final int LEFT_BUTTON_UP = 2;
    public static final int MID_BUTTON_DOWN = 3;
    public static final int MID_BUTTON_UP = 4;
    public static final int RIGHT_BUTTON_DOWN = 5;
    public static final int RIGHT_BUTTON_UP = 6;

    public TouchEncoder(long handle) {
        super(handle);
    }

    @Override
    protected long createNativeInstance(Object... params) {
        // The handle is taken as the first parameter and returned unchanged; it must be a boxed
        // Long, since the cast from Object unboxes it.
        return (long) params[0];
    }

    /**
     * Empty, so this class releases nothing on its own.
     */
    @Override
    protected void releaseNativeInstance() {

    }

    public native void mouseMove(float x, float y);
    public native void mouseClick(float x, float y, int button);
    public native void absPointDownMT(float x, float y, int idx);
    public native void absPointMoveMT(float x, float y, int idx);
    public native void absPointUpMT(float x, float y, int idx);
    public native void keyDown(int button);
    public native void keyUp(int button);
    public native void wheelForward();
    public native void wheelBackward();
}
