/*
 * Holds five text fields describing a device: OS name, OS version, architecture, device name and
 * user name. Four setters take raw bytes and decode them as UTF-8, while setOsName takes a String
 * as is. toString prints every field and shows an unset one as the text null.
 */
package com.evrebex.maxhub.deviceinfo;

import java.io.UnsupportedEncodingException;

public class DeviceInfo {
    /**
     * The fields are package-private, so other classes in this package can read and write them
     * directly and skip the byte decoding in the setters.
     */
    String mOsName;
    String mOsVersion;
    String mArch;
    String mDeviceName;
    String mUserName;

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "OsName='" + mOsName + '\'' +
                ", OsVersion='" + mOsVersion + '\'' +
                ", Arch='" + mArch + '\'' +
                ", DeviceName='" + mDeviceName + '\'' +
                ", Username='" + mUserName + '\'' +
                '}';
    }

    public String getOsName() {
        return mOsName;
    }

    public void setOsName(String mOsName) {
        this.mOsName = mOsName;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public void setOsVersion(byte[] osVersion) {
        try {
            // A null array throws NullPointerException. The catch only covers the checked
            // exception from naming the charset by string, which UTF-8, a charset every JVM must
            // support, does not raise; if it did, the old value would stay.
            this.mOsVersion = new String(osVersion, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getArch() {
        return mArch;
    }

    public void setArch(byte[] arch) {
        try {
            this.mArch = new String(arch, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(byte[] deviceName) {
        try {
            this.mDeviceName = new String(deviceName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(byte[] userName) {
        try {
            this.mUserName = new String(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
