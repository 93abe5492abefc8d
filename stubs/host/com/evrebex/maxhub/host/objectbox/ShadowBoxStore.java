/*
 * Stand-in for ObjectBox's native library (objectbox-jni) behind io.objectbox.BoxStore: a Robolectric
 * shadow of the store natives that the app's DB code reaches (nativeCreateWithFlatOptions,
 * nativeRegisterEntityClass, nativeBeginTx, nativeBeginReadTx). The store is kept in memory: the model
 * that ObjectBoxModel builds is read with ObjectBox's own FlatBuffers classes, and each entity type holds
 * its objects by id, each object as its values by property id. The shadows of Transaction, Cursor,
 * QueryBuilder and Query beside it work on the same store; a native handle is a key of HANDLES.
 */
package com.evrebex.maxhub.host.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.exception.DbException;
import io.objectbox.model.Model;
import io.objectbox.model.ModelEntity;
import io.objectbox.model.ModelProperty;
import io.objectbox.model.PropertyFlags;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(BoxStore.class)
public class ShadowBoxStore {
    private static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicLong LAST_HANDLE = new AtomicLong();

    /** An entity type of the model: its id, and the id of each property by name. */
    static final class EntityModel {
        final int id;
        final Map<String, Integer> propertyIds = new HashMap<>();
        int idPropertyId;

        EntityModel(int id) {
            this.id = id;
        }
    }

    /** The committed state: per entity type id, its objects by id, and the last id given. */
    static final class Store {
        final Map<String, EntityModel> entities = new HashMap<>();
        Map<Integer, TreeMap<Long, Map<Integer, Object>>> objects = new HashMap<>();
        Map<Integer, Long> lastIds = new HashMap<>();
    }

    static long handle(Object state) {
        long handle = LAST_HANDLE.incrementAndGet();
        HANDLES.put(handle, state);
        return handle;
    }

    @SuppressWarnings("unchecked")
    static <T> T state(long handle) {
        Object state = HANDLES.get(handle);
        if (state == null) {
            throw new DbException("No native object for handle " + handle);
        }
        return (T) state;
    }

    static void release(long handle) {
        HANDLES.remove(handle);
    }

    @Implementation
    protected static long nativeCreateWithFlatOptions(byte[] options, byte[] modelBytes) {
        Store store = new Store();
        Model model = Model.getRootAsModel(ByteBuffer.wrap(modelBytes));
        for (int i = 0; i < model.entitiesLength(); i++) {
            ModelEntity entity = model.entities(i);
            EntityModel entityModel = new EntityModel((int) entity.id().id());
            for (int j = 0; j < entity.propertiesLength(); j++) {
                ModelProperty property = entity.properties(j);
                int propertyId = (int) property.id().id();
                entityModel.propertyIds.put(property.name(), propertyId);
                if ((property.flags() & PropertyFlags.ID) != 0) {
                    entityModel.idPropertyId = propertyId;
                }
            }
            store.entities.put(entity.name(), entityModel);
            store.objects.put(entityModel.id, new TreeMap<>());
        }
        return handle(store);
    }

    @Implementation
    protected static int nativeRegisterEntityClass(long store, String entityName, Class<?> entityClass) {
        EntityModel entity = ShadowBoxStore.<Store>state(store).entities.get(entityName);
        if (entity == null) {
            throw new DbException("Entity " + entityName + " is not in the model");
        }
        return entity.id;
    }

    @Implementation
    protected static long nativeBeginTx(long store) {
        return handle(new ShadowTransaction.Tx(state(store), true));
    }

    @Implementation
    protected static long nativeBeginReadTx(long store) {
        return handle(new ShadowTransaction.Tx(state(store), false));
    }
}
