package com.evrebex.maxhub.mobile.common.db;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Builds the ObjectBox model of the app's entities.
 **/

public class ObjectBoxModel {
    /**
     * Creates a configured BoxStoreBuilder instance.
     */
    public static BoxStoreBuilder createStoreBuilder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(buildModel());

        builder.entity(ReceiverRecordEntityInfo.INSTANCE);

        return builder;
    }

    /**
     * Property ids and uids identify stored columns; changing one breaks reading existing data,
     * and new properties need ids above lastPropertyId 10.
     */
    private static byte[] buildModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(1, 5276529372338526333L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ReceiverRecord");
        entityBuilder.id(1, 5276529372338526333L).lastPropertyId(10, 810159413749994079L);
        entityBuilder.flags(1);
        // Ids 4, 6 and 8 are not used here, so they must not be reused for new properties.
        // The id property is flagged ID (1) alone: the ObjectBox library refuses NOT_NULL (4) on it.
        entityBuilder.property("mId", 6).id(1, 1822165668711121485L).flags(1);
        entityBuilder.property("mSSID", 9).id(2, 2252258188489883344L);
        entityBuilder.property("mPassword", 9).id(3, 8052613083760437251L);
        entityBuilder.property("mApIp", 9).id(7, 4576284657110015125L);
        entityBuilder.property("mPort", 5).id(5, 5842358334253628393L).flags(4);
        entityBuilder.property("mVersion", 9).id(10, 810159413749994079L);
        entityBuilder.property("mLastConnectDate", 6).id(9, 4286704999530547214L).flags(4);
        entityBuilder.entityDone();

        return modelBuilder.build();
    }
}
