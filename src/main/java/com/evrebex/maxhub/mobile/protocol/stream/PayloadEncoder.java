/*
 * Writes each PayloadData as a length, a type and the payload bytes, then returns the object to
 * the pool.
 */
package com.evrebex.maxhub.mobile.protocol.stream;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

class PayloadEncoder extends MessageToByteEncoder {
    @Override
    protected void encode(ChannelHandlerContext ctx, Object payloadData, ByteBuf byteBuf) {
        encodePayload(ctx, (PayloadData) payloadData, byteBuf);
    }

    /**
     * 把数据放入Buf传输
     */
    protected void encodePayload(ChannelHandlerContext ctx, PayloadData payload, ByteBuf byteBuf) {
        if (payload == null) {
            throw new NullPointerException("package is null");
        }
        // Frame layout is a 4-byte big-endian dataLength, a 4-byte type, then exactly dataLength
        // bytes, ignoring any spare room in the reused array.
        byteBuf.writeInt(payload.getDataLength());
        byteBuf.writeInt(payload.getType());
        byteBuf.writeBytes(payload.getData(), 0, payload.getDataLength());
        // Once encoded, the object belongs to the pool again, so senders must not touch it after
        // writeAndFlush.
        PayloadDataPool.recycle(payload);
    }
}
