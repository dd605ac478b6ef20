/*
 * Splits a map's keys into batches of at most 999 and hands each batch to a callback, for HashMap
 * and LongSparseArray alike. One scratch map is reused: it is filled, passed to fetchBlock, then
 * cleared. When fetchValues is false, batch entries carry null values, and whatever the scratch
 * map holds after the callback is copied back into the source map with putAll.
 */
package dbutil;

import androidx.collection.LongSparseArray;

import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public abstract class BatchFetcher {
    // Passes the map's keys to fetchBlock in batches of 999
    public static final void fetchBatches(HashMap map, boolean fetchValues, Function1 fetchBlock) {
        Intrinsics.checkNotNullParameter(map, "map");
        Intrinsics.checkNotNullParameter(fetchBlock, "fetchBlock");
        // Sized for one full batch, since it never holds more than 999 entries before being
        // cleared.
        HashMap<Object, Object> _map = new HashMap<Object, Object>(999);
        Iterator it = map.keySet().iterator();

        int count = 0;
        while (true) {
            while (it.hasNext()) {
                Object key = it.next();
                if (fetchValues) {
                    Intrinsics.checkNotNullExpressionValue(key, "key");
                    Object obj = map.get(key);
                    _map.put(key, obj);
                } else {
                    Intrinsics.checkNotNullExpressionValue(key, "key");
                    _map.put(key, (Object)null);
                }
                // With 2,000 keys this fires after keys 999 and 1,998, and the last 2 go through
                // the tail block below.
                if (++count == 999) {
                    fetchBlock.invoke(_map);
                    if (!fetchValues) {
                        // Replaces the source map's values for this batch's keys with whatever the
                        // callback left in the scratch map.
                        map.putAll(_map);
                    }
                    // Clearing lets the next batch start empty while reusing the same map object.
                    _map.clear();
                    count = 0;
                }
            }
            // Sends the partial last batch; an empty input map never invokes fetchBlock.
            if (count > 0) {
                fetchBlock.invoke(_map);
                if (!fetchValues) {
                    map.putAll(_map);
                }
            }
            return;
        }
    }

    /**
     * Same batching over a LongSparseArray, walking positions 0 to size-1 with keyAt and valueAt
     * instead of an iterator.
     */
    public static final void fetchSparseBatches(LongSparseArray map, boolean fetchValues, Function1 fetchBlock) {
        Intrinsics.checkNotNullParameter(map, "map");
        Intrinsics.checkNotNullParameter(fetchBlock, "fetchBlock");
        LongSparseArray _map = new LongSparseArray(999);
        // Size is read once, so the loop covers only the entries present at the start.
        int mapSize = map.size();
        int count = 0;
        for(int i = 0; i < mapSize; i++) {
            if (fetchValues) {
                _map.put(map.keyAt(i), map.valueAt(i));
            } else {
                _map.put(map.keyAt(i), (Object)null);
            }
            count++;
            if (count == 999) {
                fetchBlock.invoke(_map);
                if (!fetchValues) {
                    map.putAll(_map);
                }
                _map.clear();
                count = 0;
            }
        }
        if (count > 0) {
            fetchBlock.invoke(_map);
            if (!fetchValues) {
                map.putAll(_map);
            }
        }
    }
}
