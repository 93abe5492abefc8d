/*
 * Stand-in for ObjectBox's native library (objectbox-jni) behind io.objectbox.Cursor: a Robolectric
 * shadow of the cursor natives that the app's DB code reaches (nativePropertyId, collect400000 and
 * collect004000, which the generated ReceiverRecordCursor puts an entity with, nativeDeleteEntity,
 * nativeDestroy). A put gathers values by property id over its calls, from the first to the complete
 * one, and stores them under the given id, or under the entity type's next id when that is 0.
 * Entities are read back as the library does: the class's no-argument constructor, then each model
 * property into the field of its name.
 */
package com.evrebex.maxhub.host.objectbox;

import com.evrebex.maxhub.host.objectbox.ShadowBoxStore.EntityModel;
import com.evrebex.maxhub.host.objectbox.ShadowTransaction.Tx;

import io.objectbox.Cursor;
import io.objectbox.exception.DbException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@Implements(Cursor.class)
public class ShadowCursor {
    private static final int PUT_FLAG_FIRST = 1;
    private static final int PUT_FLAG_COMPLETE = 2;

    /** A cursor over one entity type within a transaction, with the values of a put under way. */
    static final class CursorState {
        final Tx tx;
        final EntityModel entity;
        final Class<?> entityClass;
        Map<Integer, Object> pending;

        CursorState(Tx tx, EntityModel entity, Class<?> entityClass) {
            this.tx = tx;
            this.entity = entity;
            this.entityClass = entityClass;
        }

        Map<Long, Map<Integer, Object>> objects() {
            return tx.objects.get(entity.id);
        }

        Object read(Map<Integer, Object> values) {
            try {
                Constructor<?> constructor = entityClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object object = constructor.newInstance();
                for (Map.Entry<String, Integer> property : entity.propertyIds.entrySet()) {
                    Object value = values.get(property.getValue());
                    if (value != null) {
                        Field field = entityClass.getDeclaredField(property.getKey());
                        field.setAccessible(true);
                        field.set(object, field.getType() == int.class ? ((Long) value).intValue() : value);
                    }
                }
                return object;
            } catch (ReflectiveOperationException e) {
                throw new DbException("Could not read " + entityClass.getName() + ": " + e);
            }
        }
    }

    @Implementation
    protected int nativePropertyId(long cursor, String propertyName) {
        Integer id = ShadowBoxStore.<CursorState>state(cursor).entity.propertyIds.get(propertyName);
        return id == null ? 0 : id;
    }

    @Implementation
    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return collect(cursor, keyIfComplete, flags,
                idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3, idStr4, valueStr4);
    }

    @Implementation
    protected static long collect004000(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return collect(cursor, keyIfComplete, flags,
                idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3, idLong4, valueLong4);
    }

    /** Takes pairs of a property id, where 0 leaves the slot out, and its value. */
    private static long collect(long cursor, long key, int flags, Object... idsAndValues) {
        CursorState state = ShadowBoxStore.state(cursor);
        if ((flags & PUT_FLAG_FIRST) != 0) {
            state.pending = new HashMap<>();
        }
        for (int i = 0; i < idsAndValues.length; i += 2) {
            int propertyId = (Integer) idsAndValues[i];
            if (propertyId != 0) {
                state.pending.put(propertyId, idsAndValues[i + 1]);
            }
        }
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return 0;
        }
        int entityId = state.entity.id;
        long lastId = state.tx.lastIds.getOrDefault(entityId, 0L);
        long id = key != 0 ? key : lastId + 1;
        state.tx.lastIds.put(entityId, Math.max(lastId, id));
        state.pending.put(state.entity.idPropertyId, id);
        state.objects().put(id, state.pending);
        state.tx.changed.add(entityId);
        state.pending = null;
        return id;
    }

    @Implementation
    protected static boolean nativeDeleteEntity(long cursor, long key) {
        CursorState state = ShadowBoxStore.state(cursor);
        boolean removed = state.objects().remove(key) != null;
        if (removed) {
            state.tx.changed.add(state.entity.id);
        }
        return removed;
    }

    @Implementation
    protected void nativeDestroy(long cursor) {
        ShadowBoxStore.release(cursor);
    }
}
