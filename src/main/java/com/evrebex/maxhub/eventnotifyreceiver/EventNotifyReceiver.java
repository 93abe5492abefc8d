/*
 * Native-backed service that receives named events with payloads and passes them to an
 * EventNotifyListener. Creation and release are native, and event_notify_android loads at class
 * initialization.
 */
package com.evrebex.maxhub.eventnotifyreceiver;

import com.evrebex.maxhub.crcp.Service;

/**
* 事件接收器
*/
public class EventNotifyReceiver extends Service {
	/**
	 * 设置监听
	 * @param listener 监听
	 */
	public native void setListener(EventNotifyListener listener);

    @Override
    protected native void releaseNativeInstance();

    @Override
    protected long createNativeInstance(Object... args) {
        // Resolves to the private no-argument native overload, so any args are ignored.
        return createNativeInstance();
    }

    private native long createNativeInstance();

    static {
		System.loadLibrary("event_notify_android");
	}
}
