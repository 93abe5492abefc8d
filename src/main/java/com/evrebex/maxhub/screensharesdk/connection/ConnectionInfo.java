/*
 * Mutable holder for one connection target: the access point and local addresses, Wi-Fi SSID and
 * password, port, protocol version and how the details were obtained. transformQrcodeContent
 * builds it from scanned QR content. SyncWifiTask reads the SSID, password and AP address to join
 * the network. SessionManager keeps the instance it was given for getConnectionInfo and takes the
 * socket port from it.
 */
package com.evrebex.maxhub.screensharesdk.connection;

import com.evrebex.maxhub.aircode.QrcodeContent;

public class ConnectionInfo {

    private static final String TAG = "ConnectionInfo";

    private String mAp;
    private String mIp;
    /**
     * Marked transient, so serializers that honor the modifier leave the connect type out.
     */
    private transient ConnectType mType = ConnectType.QR_CODE;
    private String mSSID;
    private String mPassword;
    private String mVersion;
    private int mPort;

    public String getSsid() {
        return mSSID;
    }

    public void setSsid(String mSSID) {
        this.mSSID = mSSID;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public String getApIp() {
        return mAp;
    }

    public void setApIp(String mAp) {
        this.mAp = mAp;
    }

    public String getLocalIp() {
        return mIp;
    }

    public void setLocalIp(String mIp) {
        this.mIp = mIp;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        this.mPort = port;
    }

    public ConnectType getType() {
        return mType;
    }

    public void setType(ConnectType type) {
        this.mType = type;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    /**
     * A null content yields a fresh object with every field unset, port 0 and type QR_CODE.
     * Otherwise each QR field is copied across and the type is forced to QR_CODE.
     */
    public static ConnectionInfo transformQrcodeContent(QrcodeContent content) {
        ConnectionInfo info = new ConnectionInfo();
        if (content == null){
            return info;
        }
        info.setApIp(content.getApIp());
        info.setLocalIp(content.getLocalIp());
        info.setPort(content.getPort());
        info.setSsid(content.getSSID());
        info.setPassword(content.getPassword());
        info.setType(ConnectType.QR_CODE);
        info.setVersion(content.getVersion());
        return info;
    }

    @Override
    public String toString() {
        // Lists the network fields in "key:value;" form. The connect type is not included.
        return "mAp:" + mAp + ";"
                + "mIp:" + mIp + ";"
                + "ssid:" + mSSID + ";"
                + "password:" + mPassword + ";"
                + "mPort:" + mPort + ";"
                + "version:" + mVersion;
    }
}
