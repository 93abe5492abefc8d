/*
 * Saves receiver records through the DAO of a DbManager built on the Robolectric application. It
 * then checks the listing order, replacement when a record with the same SSID is saved again, and
 * removal. Records are compared by toString, so the test needs no equals on ReceiverRecord.
 */
package com.evrebex.maxhub.mobile.common.db;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiverRecordDaoTest {

    @Test
    public void savedRecordsAreListedNewestFirstReplacedBySsidAndRemoved() {
        ReceiverRecordDao dao = new DbManager(RuntimeEnvironment.getApplication()).getReceiverDao();
        ReceiverRecord first = new ReceiverRecord("192.168.43.1", 8899, "Room 1", "secret", 1000L, "1");
        ReceiverRecord second = new ReceiverRecord("192.168.43.2", 8900, "Room 2", null, 2000L, "2");
        ReceiverRecord third = new ReceiverRecord("192.168.43.3", 8901, "Room 3", "other", 3000L, null);
        dao.save(second);
        dao.save(first);
        dao.save(third);
        // Saved in the order 2000, 1000, 3000, but listed by that time field with the newest
        // first.
        assertEquals(texts(third, second, first), texts(dao.findAll()));

        // Connecting to Room 1 again stores it anew, with its new password, in place of the old entry.
        ReceiverRecord again = new ReceiverRecord("192.168.43.1", 8899, "Room 1", "changed", 4000L, "1");
        dao.save(again);
        // Same SSID, Room 1: the old entry is gone, and the new one, at 4000, heads the list.
        assertEquals(texts(again, third, second), texts(dao.findAll()));

        // Only the SSID is given and the other fields are empty, so removal matches on the SSID
        // alone.
        dao.remove(new ReceiverRecord(null, 0, "Room 2", null, 0L, null));
        assertEquals(texts(again, third), texts(dao.findAll()));
    }

    private static List<String> texts(ReceiverRecord... records) {
        List<String> texts = new ArrayList<>();
        for (ReceiverRecord record : records) {
            texts.add(record.toString());
        }
        return texts;
    }

    private static List<String> texts(List<ReceiverRecord> records) {
        return texts(records.toArray(new ReceiverRecord[0]));
    }
}
