/*
 * Stand-in for the sending half of the native library event_notify_android behind
 * EventNotifySender, as a Robolectric shadow: sendEvent carries the payload over the crcp
 * stand-in's session to the EventNotifyReceiver on the other end. Its callers pass the session id
 * as the event's name.
 */
package com.evrebex.maxhub.eventnotifysender;

import com.evrebex.maxhub.crcp.ShadowService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EventNotifySender.class)
public class ShadowEventNotifySender extends ShadowService {

    @Implementation
    protected long createNativeInstance() {
        return newHandle();
    }

    @Implementation
    protected boolean sendEvent(String session, String payload) {
        return send(session, "event", payload);
    }
}
