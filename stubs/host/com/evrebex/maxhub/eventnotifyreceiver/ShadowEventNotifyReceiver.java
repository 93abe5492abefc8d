/*
 * Stand-in for the receiving half of the native library event_notify_android behind
 * EventNotifyReceiver, as a Robolectric shadow: each event that the EventNotifySender on the other
 * end of a session sends reaches the listener as (session id, payload), on the session's thread.
 */
package com.evrebex.maxhub.eventnotifyreceiver;

import com.evrebex.maxhub.crcp.ShadowService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EventNotifyReceiver.class)
public class ShadowEventNotifyReceiver extends ShadowService {
    private volatile EventNotifyListener listener;

    @Implementation
    protected long createNativeInstance() {
        return newHandle();
    }

    @Implementation
    protected void setListener(EventNotifyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMessage(String session, String method, Object[] args) {
        EventNotifyListener eventListener = listener;
        if ("event".equals(method) && eventListener != null) {
            eventListener.onRecvEvent(session, (String) args[0]);
        }
    }
}
