/*
 * Stand-in for ObjectBox's native library (objectbox-jni) behind io.objectbox.query.Query: a Robolectric
 * shadow of the natives that ReceiverRecordDao's query reaches (nativeFind, nativeDestroy). Find goes
 * through the objects that the cursor's transaction sees, in id order as ObjectBox lists them, keeps
 * those that meet the query's conditions, skips offset of them and stops at limit (0: no limit).
 */
package com.evrebex.maxhub.host.objectbox;

import com.evrebex.maxhub.host.objectbox.ShadowCursor.CursorState;
import com.evrebex.maxhub.host.objectbox.ShadowQueryBuilder.Conditions;

import io.objectbox.query.Query;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Implements(Query.class)
public class ShadowQuery {

    @Implementation
    protected List<Object> nativeFind(long query, long cursor, long offset, long limit) {
        Conditions conditions = ShadowBoxStore.state(query);
        CursorState state = ShadowBoxStore.state(cursor);
        List<Object> found = new ArrayList<>();
        long skipped = 0;
        for (Map<Integer, Object> values : state.objects().values()) {
            if (limit > 0 && found.size() == limit) {
                break;
            }
            if (conditions.match(values) && skipped++ >= offset) {
                found.add(state.read(values));
            }
        }
        return found;
    }

    @Implementation
    protected void nativeDestroy(long query) {
        ShadowBoxStore.release(query);
    }
}
