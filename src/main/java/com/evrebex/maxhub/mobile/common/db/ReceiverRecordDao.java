/*
 * Reads and writes receiver records in the store, keeping one record per SSID. Every lookup loads
 * the whole box, sorts it newest first and tags each result as DB_RECORD.
 */
package com.evrebex.maxhub.mobile.common.db;

import com.evrebex.maxhub.screensharesdk.connection.ConnectType;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

import java.util.Collections;
import java.util.List;

/**
 * @description : 无线投屏接收端的数据库操作类
 */
public class ReceiverRecordDao {

    private Box<ReceiverRecord> box;

    public ReceiverRecordDao(BoxStore store) {
        box = store.boxFor(ReceiverRecord.class);
    }

    public void save(ReceiverRecord record) {
        // Every stored record with the same SSID is deleted before put, so saving replaces instead
        // of duplicating; both sides need a non-null SSID.
        List<ReceiverRecord> list = findAll();
        for (ReceiverRecord temp : list) {
            if (temp.getSsid().equals(record.getSsid())) {
                box.remove(temp.getId());
            }
        }
        box.put(record);
    }

    public void remove(ReceiverRecord record) {
        List<ReceiverRecord> list = findAll();
        for (ReceiverRecord temp : list) {
            if (temp.equals(record)) {
                box.remove(temp.getId());
                // Stops at the first match, relying on save having kept at most one record per
                // SSID.
                break;
            }
        }
    }

    public List<ReceiverRecord> findAll() {
        Query<ReceiverRecord> query =
                box.query().notNull(ReceiverRecordEntityInfo.mId).build();
        List<ReceiverRecord> list = query.find();
        // Uses ReceiverRecord.compareTo, which orders by last connect date with the newest first.
        Collections.sort(list);
        for (ReceiverRecord record : list) {
            record.setType(ConnectType.DB_RECORD);
        }
        return list;
    }
}
