package com.evrebex.maxhub.mobile.protocol.transport;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.ArrayList;
import java.util.List;

class FrameDispatchHandler extends ChannelInboundHandlerAdapter {
    private List<FrameListener> listeners;

    public FrameDispatchHandler(List<FrameListener> listeners) {
        this.listeners = listeners;
    }

    public void clearListeners(){
        listeners.clear();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // A listener may disconnect the client, which clears the list: walk a copy.
        for (FrameListener listener : new ArrayList<>(listeners)){
            listener.onDisconnect();
        }
        super.channelInactive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg){
        dispatch(msg);
    }

    private void dispatch(Object msg){
        if (msg instanceof Packet){
            dispatchPacket((Packet)msg);
        }
    }

    private void dispatchPacket(Packet packet){
        // A listener may disconnect the client on a packet (a rejected connect), which clears the list: walk a copy.
        for (FrameListener listener : new ArrayList<>(listeners)){
            listener.onPacket(packet);
        }
    }
}
