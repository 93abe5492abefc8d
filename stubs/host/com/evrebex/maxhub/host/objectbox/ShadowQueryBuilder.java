/*
 * Stand-in for ObjectBox's native library (objectbox-jni) behind io.objectbox.query.QueryBuilder: a
 * Robolectric shadow of the natives that ReceiverRecordDao's query reaches (nativeCreate, nativeNotNull,
 * nativeBuild, nativeDestroy). A builder gathers its conditions on an object's values by property id,
 * and a built query keeps those that meet them all. ShadowQuery evaluates it.
 */
package com.evrebex.maxhub.host.objectbox;

import io.objectbox.query.QueryBuilder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

@Implements(QueryBuilder.class)
public class ShadowQueryBuilder {

    /** The conditions of a query, each on an object's values by property id. */
    static final class Conditions {
        final List<Predicate<Map<Integer, Object>>> all = new ArrayList<>();

        boolean match(Map<Integer, Object> values) {
            for (Predicate<Map<Integer, Object>> condition : all) {
                if (!condition.test(values)) {
                    return false;
                }
            }
            return true;
        }
    }

    @Implementation
    protected long nativeCreate(long store, String entityName) {
        return ShadowBoxStore.handle(new Conditions());
    }

    @Implementation
    protected long nativeNotNull(long builder, int propertyId) {
        Conditions conditions = ShadowBoxStore.state(builder);
        conditions.all.add(values -> values.get(propertyId) != null);
        return conditions.all.size();
    }

    @Implementation
    protected long nativeBuild(long builder) {
        Conditions query = new Conditions();
        query.all.addAll(ShadowBoxStore.<Conditions>state(builder).all);
        return ShadowBoxStore.handle(query);
    }

    @Implementation
    protected void nativeDestroy(long builder) {
        ShadowBoxStore.release(builder);
    }
}
