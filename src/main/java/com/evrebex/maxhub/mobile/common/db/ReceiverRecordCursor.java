/*
 * ObjectBox cursor that writes ReceiverRecord objects inside one transaction by passing their
 * fields to the native collect calls, keyed by property id. put goes through putRecord, which
 * sends the four strings in one call and the date and port in a second call that returns the id.
 * That id is written back into the object. The nested factory is what the entity info gives
 * ObjectBox for building these cursors.
 */
package com.evrebex.maxhub.mobile.common.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for ReceiverRecord entities, working within a single transaction.
 **/
@SuppressWarnings("unused")
public final class ReceiverRecordCursor extends Cursor<ReceiverRecord> {
    private static final ReceiverRecordEntityInfo.EntityIdGetter ID_GETTER = ReceiverRecordEntityInfo.ID_GETTER;


    /**
     * Property ids cached from the entity info; they must match the ids in the model that
     * ObjectBoxModel builds.
     */
    private static final int SSID_ID = ReceiverRecordEntityInfo.SSID.id;
    private static final int PASSWORD_ID = ReceiverRecordEntityInfo.PASSWORD.id;
    private static final int AP_IP_ID = ReceiverRecordEntityInfo.AP_IP.id;
    private static final int PORT_ID = ReceiverRecordEntityInfo.PORT.id;
    private static final int VERSION_ID = ReceiverRecordEntityInfo.VERSION.id;
    private static final int DATE_ID = ReceiverRecordEntityInfo.LAST_CONNECT_DATE.id;

    /**
     * Obtain current ID from the given data struct.
     */
    @Override
    public final long getId(ReceiverRecord entity) {
        return idOf(entity);
    }

    @Override
    public long put(ReceiverRecord entity) {
        return putRecord(entity);
    }

    public ReceiverRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ReceiverRecordEntityInfo.INSTANCE, boxStore);
    }

    /**
     * Obtain current ID from the given data struct.
     */
    public final long idOf(ReceiverRecord entity) {
        return ID_GETTER.getId(entity);
    }


    /**
     * Persist the given newly created object or update all values of the object.
     * Id of the given object (data struct) is updated.
     */
    @SuppressWarnings("UnusedReturnValue")
    public final long putRecord(ReceiverRecord mRecord) {
        String mSSID = mRecord.mSSID;
        // A null string is passed with id 0 in place of its property id, marking that slot as
        // having no value.
        int mSSIDIndex = mSSID != null ? SSID_ID : 0;
        String mPassword = mRecord.mPassword;
        int mPasswordIndex = mPassword != null ? PASSWORD_ID : 0;
        String mApIp = mRecord.mApIp;
        int mApIpIndex = mApIp != null ? AP_IP_ID : 0;
        String mVersion = mRecord.mVersion;
        int mVersionIndex = mVersion != null ? VERSION_ID : 0;
        // First collect of the put, with key 0 and flag 1 for first; it carries all four strings.
        collect400000(cursor, 0, 1, mSSIDIndex, mSSID, mPasswordIndex, mPassword, mApIpIndex, mApIp, mVersionIndex, mVersion);
        int mPortIndex = PORT_ID;

        // Second collect passes the record's id, the long date and the int port, with unused slots
        // set to 0, and flag 2 completes the put. Port and date are always sent because primitives
        // cannot be null.
        long retId = collect004000(cursor, mRecord.mId, 2, DATE_ID, mRecord.mLastConnectDate,
        mPortIndex, mRecord.mPort, 0, 0, 0, 0);
        // Writing the returned id back means an object saved with id 0 gets its new id, and later
        // puts update the same row.
        return mRecord.mId = retId;
    }

    @Internal
    static final class ReceiverRecordCursorFactory implements CursorFactory<ReceiverRecord> {
        @Override
        public Cursor<ReceiverRecord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ReceiverRecordCursor(tx, cursor, boxStore);
        }
    }
}
