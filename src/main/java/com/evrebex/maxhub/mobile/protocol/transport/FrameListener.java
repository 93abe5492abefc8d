package com.evrebex.maxhub.mobile.protocol.transport;

public interface FrameListener {
    /**
     * 收到包
     * @param packet [Packet] 包
     */
    void onPacket(Packet packet);

    /**
     * 掉线
     */
    void onDisconnect();
}
