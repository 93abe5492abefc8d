/*
 * Passes a data buffer, its length, a type and a timestamp to native code.
 */
package com.evrebex.maxhub.crcp.video.sender;

/**
* 数据发送器
*/
public class DataSender {
    private long instance = 0;
    private boolean is_start = false;

    public native boolean sendData(byte[] data, int length, int type, long timestamp);
}
