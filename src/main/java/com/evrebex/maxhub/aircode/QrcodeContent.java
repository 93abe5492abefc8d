/*
 * Mutable holder for a QR code's AP IP, local IP, port, Wi-Fi SSID, password and version.
 * AirCodeManager.generateQrcodeContent reads the first five through the getters and always passes
 * an empty version, and the native parser returns an instance of this type.
 */
package com.evrebex.maxhub.aircode;

/**
 * Description: Air code content
 */
public class QrcodeContent {
    private String mApIp;
    private String mLocalIp;
    /**
     * The port stays 0 until setPort is called, and no setter checks the 0 to 65535 range.
     */
    private int mPort = 0;
    private String mSSID;
    private String mPassword;
    private String mVersion;

    public String getApIp() {
        return mApIp;
    }

    public String getLocalIp() {
        return mLocalIp;
    }

    public int getPort() {
        return mPort;
    }

    public String getSSID() {
        return mSSID;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setApIp(String apIp) {
        this.mApIp = apIp;
    }

    public void setLocalIp(String localIp) {
        this.mLocalIp = localIp;
    }

    public void setPort(int port) {
        this.mPort = port;
    }

    public void setSSID(String ssid) {
        this.mSSID = ssid;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    @Override
    public String toString() {
        // All six fields are joined with '/', and a null field appears as "null".
        return mApIp + '/' + mLocalIp + '/' + mPort + '/' +
                mSSID + '/' + mPassword + '/' + mVersion;
    }
}
