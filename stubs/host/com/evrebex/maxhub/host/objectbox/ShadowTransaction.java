/*
 * Stand-in for ObjectBox's native library (objectbox-jni) behind io.objectbox.Transaction: a Robolectric
 * shadow of the transaction natives that the app's DB code reaches (nativeIsReadOnly, nativeCreateCursor,
 * nativeCommit, nativeAbort, nativeIsOwnerThread, nativeIsActive, nativeDestroy). A read transaction sees
 * the store as it was committed when it began; a write transaction works on its own copy, which its
 * commit makes the store's state and an abort drops.
 */
package com.evrebex.maxhub.host.objectbox;

import com.evrebex.maxhub.host.objectbox.ShadowBoxStore.Store;

import io.objectbox.Transaction;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

@Implements(Transaction.class)
public class ShadowTransaction {

    /** A transaction's view of the store, and the entity types that it changed. */
    static final class Tx {
        final Store store;
        final boolean write;
        final Thread owner = Thread.currentThread();
        final Map<Integer, TreeMap<Long, Map<Integer, Object>>> objects;
        final Map<Integer, Long> lastIds;
        final Set<Integer> changed = new TreeSet<>();
        boolean active = true;

        Tx(Store store, boolean write) {
            this.store = store;
            this.write = write;
            synchronized (store) {
                if (write) {
                    objects = new HashMap<>();
                    for (Map.Entry<Integer, TreeMap<Long, Map<Integer, Object>>> entry : store.objects.entrySet()) {
                        objects.put(entry.getKey(), new TreeMap<>(entry.getValue()));
                    }
                    lastIds = new HashMap<>(store.lastIds);
                } else {
                    objects = store.objects;
                    lastIds = store.lastIds;
                }
            }
        }
    }

    @Implementation
    protected boolean nativeIsReadOnly(long tx) {
        return !ShadowBoxStore.<Tx>state(tx).write;
    }

    @Implementation
    protected long nativeCreateCursor(long tx, String entityName, Class<?> entityClass) {
        Tx transaction = ShadowBoxStore.state(tx);
        return ShadowBoxStore.handle(
                new ShadowCursor.CursorState(transaction, transaction.store.entities.get(entityName), entityClass));
    }

    @Implementation
    protected int[] nativeCommit(long tx) {
        Tx transaction = ShadowBoxStore.state(tx);
        synchronized (transaction.store) {
            transaction.store.objects = transaction.objects;
            transaction.store.lastIds = transaction.lastIds;
        }
        transaction.active = false;
        int[] changed = new int[transaction.changed.size()];
        int i = 0;
        for (int entityId : transaction.changed) {
            changed[i++] = entityId;
        }
        return changed;
    }

    @Implementation
    protected void nativeAbort(long tx) {
        ShadowBoxStore.<Tx>state(tx).active = false;
    }

    @Implementation
    protected boolean nativeIsOwnerThread(long tx) {
        return ShadowBoxStore.<Tx>state(tx).owner == Thread.currentThread();
    }

    @Implementation
    protected boolean nativeIsActive(long tx) {
        return ShadowBoxStore.<Tx>state(tx).active;
    }

    @Implementation
    protected void nativeDestroy(long tx) {
        ShadowBoxStore.release(tx);
    }
}
