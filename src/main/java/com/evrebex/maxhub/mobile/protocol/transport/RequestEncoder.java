/*
 * Writes each Request as an 11-byte header followed by its payload, the same layout FrameDecoder
 * reads.
 */
package com.evrebex.maxhub.mobile.protocol.transport;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class RequestEncoder extends MessageToByteEncoder {

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out){

        // The raw MessageToByteEncoder accepts any message, so anything other than a Request fails
        // here with ClassCastException.
        encodeRequest(ctx, (Request) msg, out);
    }

    protected void encodeRequest(ChannelHandlerContext ctx, Request request, ByteBuf out){
        if (request == null){
            throw new NullPointerException("request is null");
        }

        // The header is 4+1+4+1+1 bytes, then the payload follows, so a 20-byte payload gives 31
        // bytes on the wire.
        out.writeInt(request.getLength());
        out.writeByte(request.getType());
        out.writeInt(request.getRequestId());
        out.writeByte(request.getMode());
        out.writeByte(request.getStatus());
        out.writeBytes(request.getPayload());
    }
}
