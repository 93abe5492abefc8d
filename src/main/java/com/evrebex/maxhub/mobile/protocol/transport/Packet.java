/*
 * Holds one decoded inbound frame: FrameDecoder fills the header fields and payload, and frame
 * listeners route it by command and sub-command and then parse the payload.
 */
package com.evrebex.maxhub.mobile.protocol.transport;

public class Packet {
    /**
     * 长度字段之后的单字节字段
     */
    private byte version;
    /**
     * 此包的序列号
     */
    private int sequence;
    /**
     * 包的命令类型
     */
    private byte command;
    /**
     * 命令下的子类型
     */
    private byte subCommand;
    /**
     * 预留字节，解码时不读取
     */
    private byte[] reserved = new byte[2];
    /**
     * 消息体
     */
    private byte[] payload;

    public void setVersion(byte version) {
        this.version = version;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public byte getCommand() {
        return command;
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    public byte getSubCommand() {
        return subCommand;
    }

    public void setSubCommand(byte subCommand) {
        this.subCommand = subCommand;
    }

    /**
     * Returns the stored array itself; its size equals the frame's length field value.
     */
    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
