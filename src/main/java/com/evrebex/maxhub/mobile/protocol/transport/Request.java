/*
 * Holds the fields of one outgoing frame; senders fill them and RequestEncoder writes them in
 * order.
 */
package com.evrebex.maxhub.mobile.protocol.transport;

public class Request {
    /**
     * 包的长度（消息体长度，即body的长度）
     */
    private int length;

    /**
     * 长度字段之后的单字节字段
     */
    private byte type;

    /**
     * 本次请求 id
     */
    private int requestId;

    /**
     * 请求 id 之后的单字节字段
     */
    private byte mode;

    /**
     * 消息体之前的最后一个单字节字段
     */
    private byte status;

    /**
     * 预留字节，编码时不写出
     */
    private byte [] reserved = new byte[2];

    /**
     * 请求消息体
     */
    private byte[] payload;

    public int getLength() {
        return length;
    }

    /**
     * Written to the wire unchanged as the length field, so it must equal payload.length for the
     * receiver to split frames correctly; sendDeviceInfo sets it from the serialized array.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public int getRequestId() {
        return requestId;
    }

    /**
     * CommandClient.nextRequestId supplies ids starting at 100.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
