/*
 * Stand-in for the touch encoder of the native library remote_touch behind TouchEncoder, as a
 * Robolectric shadow: each multi-touch point (x and y as fractions of the screen, and the pointer's
 * id) goes to the RemoteTouchServer on the other end of the session that the encoder was made for.
 */
package com.evrebex.maxhub.remotetouchclient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(TouchEncoder.class)
public class ShadowTouchEncoder {
    private volatile ShadowRemoteTouchClient client;
    private volatile String session;

    static void bind(TouchEncoder encoder, ShadowRemoteTouchClient client, String session) {
        ShadowTouchEncoder shadow = Shadow.extract(encoder);
        shadow.client = client;
        shadow.session = session;
    }

    @Implementation
    protected void absPointDownMT(float x, float y, int idx) {
        client.touch(session, "down", x, y, idx);
    }

    @Implementation
    protected void absPointMoveMT(float x, float y, int idx) {
        client.touch(session, "move", x, y, idx);
    }

    @Implementation
    protected void absPointUpMT(float x, float y, int idx) {
        client.touch(session, "up", x, y, idx);
    }
}
