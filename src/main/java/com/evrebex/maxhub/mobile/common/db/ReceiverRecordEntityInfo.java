/*
 * Describes the ReceiverRecord entity to ObjectBox: its name and entity id, its properties, how to
 * read an object's id, and which factory makes its cursors. The property ids here, and the copies
 * in ReceiverRecordCursor, must match the model in ObjectBoxModel.
 */
package com.evrebex.maxhub.mobile.common.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ReceiverRecord: meta info about the entity.
 */
public final class ReceiverRecordEntityInfo implements EntityInfo<ReceiverRecord> {
  // @formatter:off
  public final static Class<ReceiverRecord> entityClass = ReceiverRecord.class;

  /**
   * Declared before the properties, which each name the entity they belong to.
   */
  public static final ReceiverRecordEntityInfo INSTANCE = new ReceiverRecordEntityInfo();

  /**
   * Shared factory that ObjectBox calls to get a ReceiverRecordCursor for each transaction.
   */
  public final static CursorFactory<ReceiverRecord> cursorFactory = new ReceiverRecordCursor.ReceiverRecordCursorFactory();

  @Internal
  final static ReceiverRecordEntityInfo.EntityIdGetter ID_GETTER = new ReceiverRecordEntityInfo.EntityIdGetter();

  /**
   * Arguments are entity, ordinal, model property id, type and field name; true marks this as the
   * id property. For example, AP_IP below is ordinal 3 but id 7, matching mApIp's id in
   * ObjectBoxModel.
   */
  public final static Property mId = new Property(INSTANCE, 0, 1, long.class, "mId", true, "mId");

  public final static Property SSID = new Property(INSTANCE, 1, 2, String.class, "mSSID");

  public final static Property PASSWORD = new Property(INSTANCE, 2, 3, String.class, "mPassword");

  public final static Property AP_IP = new Property(INSTANCE, 3, 7, String.class, "mApIp");

  public final static Property PORT = new Property(INSTANCE, 4, 5, int.class, "mPort");

  public final static Property VERSION = new Property(INSTANCE, 5, 10, String.class, "mVersion");

  public final static Property LAST_CONNECT_DATE = new Property(INSTANCE, 6, 9, long.class, "mLastConnectDate");
  // @formatter:on

    @Override
    public Class<ReceiverRecord> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "ReceiverRecord";
    }

    @Override
    public int getEntityId() {
        // Must equal the entity id 1 given to the model builder.
        return 1;
    }

    @Override
    public Property[] getAllProperties() {
        return ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return ID_PROPERTY;
    }

    @Override
    public IdGetter<ReceiverRecord> getIdGetter() {
        return ID_GETTER;
    }

    @Override
    public CursorFactory<ReceiverRecord> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "ReceiverRecord";
    }

    @Internal
    static final class EntityIdGetter implements IdGetter<ReceiverRecord> {
        @Override
        public long getId(ReceiverRecord entity) {
            // Reads the field directly; 0 means the object has not been stored yet.
            return entity.mId;
        }
    }

    /**
     * Order follows the ordinals 0 to 6 given to each Property.
     */
    public static final Property[] ALL_PROPERTIES = new Property[] { mId, SSID, PASSWORD, AP_IP, PORT, VERSION, LAST_CONNECT_DATE
        };
    public static final Property ID_PROPERTY = mId;
}
