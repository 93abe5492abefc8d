/*
 * Splits the inbound byte stream into frames with Netty's length-field logic and turns each one
 * into a Packet. It reads the 11-byte header and then the payload that header announces.
 */
package com.evrebex.maxhub.mobile.protocol.transport;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class FrameDecoder extends LengthFieldBasedFrameDecoder{

    public FrameDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment, int initialBytesToStrip) {
        super(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception{
        if (in == null){
            return null;
        }

        // The parent returns null until a whole frame is buffered; the frame still starts with its
        // length field because no bytes are stripped.
        Object decode = super.decode(ctx, in);
        if(decode != null){
            ByteBuf buf = (ByteBuf) decode;
            try {
                // 包头：长度(int) 版本(byte) 序列号(int) 命令(byte) 子命令(byte)，随后是消息体
                Packet packet = new Packet();
                int length = buf.readInt();
                packet.setVersion(buf.readByte());
                packet.setSequence(buf.readInt());
                packet.setCommand(buf.readByte());
                packet.setSubCommand(buf.readByte());

                // The length field counts payload only, so a value of 5 means a 16-byte frame
                // holding a 5-byte payload.
                byte [] payload = new byte[length];
                buf.readBytes(payload);
                packet.setPayload(payload);

                return packet;
            } finally {
                // The frame buffer is released in every case, since the Packet keeps only copied
                // bytes.
                buf.release();
            }
        }

        return null;
    }
}
