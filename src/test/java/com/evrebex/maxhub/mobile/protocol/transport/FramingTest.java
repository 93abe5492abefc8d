/*
 * Encodes a mirror request with RequestEncoder on one Netty EmbeddedChannel and decodes the
 * resulting bytes with FrameDecoder on another. It checks that the command, subcommand and payload
 * fields come through unchanged.
 */
package com.evrebex.maxhub.mobile.protocol.transport;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import com.evrebex.maxhub.mobile.protocol.command.PacketFactory;
import com.evrebex.maxhub.mobile.protocol.connectresponse.MirrorRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FramingTest {

    @Test
    public void encodedRequestDecodesToTheSameCommandAndPayload() throws Exception {
        Request request = PacketFactory.buildCommand((byte) 6, (byte) 4, MirrorRequest.MirrorRequestBuilder.newBuilder()
                .setType(1).setWidth(1280).setHeight(720).build());
        EmbeddedChannel client = new EmbeddedChannel(new RequestEncoder());
        client.writeOutbound(request);
        ByteBuf frame = client.readOutbound();

        // The peer's decoder, fed the frame in two pieces as a socket may deliver it.
        EmbeddedChannel display = new EmbeddedChannel(new FrameDecoder(65536, 0, 4, 7, 0));
        // readRetainedSlice moves the frame's reader index past the first five bytes and keeps the
        // shared buffer alive after the decoder releases the slice; the next write then passes
        // only the remaining bytes.
        display.writeInbound(frame.readRetainedSlice(5));
        display.writeInbound(frame);
        // Non-null only if the decoder held on to the first piece and joined both pieces into one
        // packet.
        Packet packet = display.readInbound();

        assertEquals(6, packet.getCommand());
        assertEquals(4, packet.getSubCommand());
        MirrorRequest.MirrorRequestBuilder body = MirrorRequest.MirrorRequestBuilder.parseFrom(packet.getPayload());
        assertEquals(1280, body.getWidth());
        assertEquals(720, body.getHeight());
    }
}
