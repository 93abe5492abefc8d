/*
 * Reusable holder for one media frame: a type tag, a length, and a byte buffer that grows but
 * never shrinks.
 */
package com.evrebex.maxhub.mobile.protocol.stream;

/**
 * 影像或图片数据
 */
public class PayloadData {
    private int dataLength; // 数据大小
    private int type; // 数据类型:影像或图片
    private byte[] data; // 数据

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
        if (data == null) {
            data = new byte[dataLength];
        }
        // A 100-byte buffer is kept for a later 60-byte frame, and only its first 60 bytes are
        // meaningful.
        if (data.length < dataLength) {
            data = new byte[dataLength];
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * 填充数据
     * @param content
     */
    public void fillData(byte[] content) {
        System.arraycopy(content, 0, data, 0, dataLength);
    }
}
