/*
 * Stored entity for a screen-share receiver, converting to and from the SDK's ConnectionInfo.
 * Equality uses the SSID alone, and sorting orders by last connect date with the newest first. The
 * connection type is not persisted, so a loaded record keeps the NSD default until a caller sets
 * it.
 */
package com.evrebex.maxhub.mobile.common.db;

import com.evrebex.maxhub.screensharesdk.connection.ConnectType;
import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

import java.util.List;
import java.util.Locale;

@Entity
public class ReceiverRecord implements Comparable {
    @Id
    long mId;
    String mSSID;
    String mPassword;
    String mApIp;
    int mPort;
    long mLastConnectDate;

    /**
     * Not persisted, so every new or loaded object starts as NSD.
     */
    @Transient
    ConnectType mType = ConnectType.NSD;

    String mVersion;

    @Override
    public int compareTo(Object o) {
        ReceiverRecord receiverRecord = (ReceiverRecord) o;
        return compareDate(receiverRecord);
    }

    public ReceiverRecord() {
    }

    /**
     * mId stays 0, which ObjectBox treats as a new object and assigns an id to on put.
     */
    public ReceiverRecord(String apIp, int port, String ssid, String password, long lastConnectDate, String version) {
        this.mApIp = apIp;
        this.mSSID = ssid;
        this.mPort = port;
        this.mPassword = password;
        this.mLastConnectDate = lastConnectDate;
        this.mVersion = version;
    }

    public void setApIp(String apIp) {
        mApIp = apIp;
    }

    public long getLastConnectDate() {
        return mLastConnectDate;
    }

    public String getSsid() {
        return mSSID;
    }

    @SuppressWarnings("unused")
    public void setSsid(String ssid) {
        mSSID = ssid;
    }

    @SuppressWarnings("unused")
    public void setPort(int port) {
        mPort = port;
    }

    public long getId() {
        return mId;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public void setType(ConnectType type) {
        mType = type;
    }

    /**
     * Relies on equals, so a match means the same SSID, not the same id.
     */
    public boolean containsRecord(List<ReceiverRecord> records) {
        for (ReceiverRecord record : records) {
            if (equals(record)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        // Only the SSID is compared, and mSSID must be non-null or this throws
        // NullPointerException.
        return mSSID.equals(((ReceiverRecord) obj).getSsid());
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "ReceiverRecord{id[%d]%n" +
                        "SSID[%s]}%n" +
                        "Password[%s]%n" +
                        "IP[%s]%n" +
                        "port[%d]%n" +
                        "Date[%d]%n" +
                        "mVersion[%s]%n",
                mId, mSSID, mPassword, mApIp, mPort, mLastConnectDate, mVersion);
    }

    static public ReceiverRecord fromConnectionInfo(ConnectionInfo info) {
        ReceiverRecord record = new ReceiverRecord();
        record.mSSID = info.getSsid();
        record.mPassword = info.getPassword();
        record.mApIp = info.getApIp();
        record.mPort = info.getPort();
        // The connect date is set to now, so a record built here sorts as the newest.
        record.mLastConnectDate = System.currentTimeMillis();
        record.mType = info.getType();
        record.mVersion = info.getVersion();
        return record;
    }

    public ConnectionInfo toConnectionInfo() {
        ConnectionInfo info = new ConnectionInfo();
        info.setSsid(mSSID);
        info.setPassword(mPassword);
        info.setApIp(mApIp);
        info.setPort(mPort);
        // The record holds no local IP, so the converted info carries null.
        info.setLocalIp(null);
        info.setType(mType);
        info.setVersion(mVersion);
        return info;
    }

    /**
     * Returns 1 when the other record is newer, which puts newer records first. With this at 100
     * and the other at 200, diff is 100, so the result is 1 and this sorts after the other.
     * Returning the sign avoids casting the long difference to int.
     */
    public int compareDate(ReceiverRecord record) {
        long recordConnDate = record.getLastConnectDate();

        long diff = recordConnDate - this.getLastConnectDate();
        if (diff > 0) {
            return 1;
        } else if (diff == 0) {
            return 0;
        } else {
            return -1;
        }
    }
}
