/*
 * Native-backed service that sends a named event with a payload and reports success as a boolean.
 * It loads the same event_notify_android library as the receiver, and Java only routes the Service
 * create and release hooks to native code.
 */
package com.evrebex.maxhub.eventnotifysender;

import com.evrebex.maxhub.crcp.Service;

/**
 * 事件发送器
 */
public class EventNotifySender extends Service {

    /**
     * 发送事件
     *
     * @param name    事件名字
     * @param payload 事件负载
     * @return 是否成功
     */
    public native boolean sendEvent(String name, String payload);

    @Override
    protected native void releaseNativeInstance();

    @Override
    protected long createNativeInstance(Object... args) {
        // Resolves to the no-argument native overload, so any args are ignored.
        return createNativeInstance();
    }

    private native long createNativeInstance();

    static {
        System.loadLibrary("event_notify_android");
    }
}
