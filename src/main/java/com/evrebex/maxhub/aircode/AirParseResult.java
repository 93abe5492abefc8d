/*
 * Holds the IP and port that AirCodeManager.parsePinCode reads from the native parser's map; both
 * are fixed at construction.
 */
package com.evrebex.maxhub.aircode;

/**
 * Description: Air parse result
 */
public class AirParseResult {
    private String mIp;
    private int mPort;

    public AirParseResult(String ip, int port) {
        this.mIp = ip;
        this.mPort = port;
    }

    public String getIp(){
        return mIp;
    }

    public int getPort(){
        return mPort;
    }
}
