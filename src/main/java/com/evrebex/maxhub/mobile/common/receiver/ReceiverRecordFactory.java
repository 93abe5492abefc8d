/*
 * Builds a ReceiverRecord from a service found by network service discovery. It returns null when
 * the host address, the TXT attributes or the service name is absent, and every record it builds
 * carries ConnectType.NSD.
 */
package com.evrebex.maxhub.mobile.common.receiver;

import com.nsd.discovery.NsdDiscovery;
import com.evrebex.maxhub.mobile.common.db.ReceiverRecord;
import com.evrebex.maxhub.screensharesdk.common.utils.CustomEncryptUtil;
import com.evrebex.maxhub.screensharesdk.connection.ConnectType;

/**
 * ReceiverRecord的创建方法类
 */
public class ReceiverRecordFactory {

    /**
     * 将NsdDiscovery.DiscoveredService转换为ReceiverRecord
     */
    public static ReceiverRecord toReceiverRecord(NsdDiscovery.DiscoveredService discoveredService) {
        if (discoveredService.host == null || discoveredService.host.address == null) {
            return null;
        }

        if (discoveredService.txtRecord == null || discoveredService.txtRecord.attributes == null) {
            return null;
        }

        if (discoveredService.service == null || discoveredService.service.name == null) {
            return null;
        }

        // The SSID is the service name up to its first dot, e.g. "Room-A.local" gives "Room-A".
        int index = discoveredService.service.name.indexOf(".");
        ReceiverRecord receiverRecord = new ReceiverRecord();
        receiverRecord.setApIp(discoveredService.host.address);
        receiverRecord.setPort(discoveredService.service.port);
        receiverRecord.setSsid(discoveredService.service.name.substring(0, index));
        receiverRecord.setVersion(discoveredService.txtRecord.attributes.get("version"));

        // The metadata attribute becomes the password. It goes through decrypt only when a version
        // attribute is present; otherwise it is stored as received.
        String metadata = discoveredService.txtRecord.attributes.get("receiver_mgnt_metadata");
        if (receiverRecord.getVersion() != null) {
            metadata = CustomEncryptUtil.decrypt(metadata, "");
        }

        receiverRecord.setPassword(metadata);
        receiverRecord.setType(ConnectType.NSD);

        return receiverRecord;
    }
}
