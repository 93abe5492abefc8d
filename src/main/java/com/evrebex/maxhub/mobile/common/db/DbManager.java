/*
 * Opens the ObjectBox store from the model that ObjectBoxModel builds, and exposes one DAO for
 * receiver records.
 */
package com.evrebex.maxhub.mobile.common.db;

import android.content.Context;

import io.objectbox.BoxStore;

/**
 * @description : 数据库管理类
 */
public class DbManager {
    private static BoxStore store;
    private ReceiverRecordDao receiverDao;

    public DbManager(Context context) {
        // store is static, so each new DbManager replaces the shared reference.
        store = ObjectBoxModel.createStoreBuilder()
                    .androidContext(context)
                    .build();
        receiverDao = new ReceiverRecordDao(store);
    }

    public ReceiverRecordDao getReceiverDao() {
        return receiverDao;
    }
}
