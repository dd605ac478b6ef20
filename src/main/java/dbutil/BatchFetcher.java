package dbutil;

import OooOo.OooOO0O_2;

import java.util.HashMap;
import java.util.Iterator;

import o0OO00o0.OooOOOO_2;

import app.internal.o00oOoo_2;

public abstract class BatchFetcher {
    // Passes the map's keys to fetchBlock in batches of 999
    public static final void fetchBatches(HashMap map, boolean fetchValues, OooOOOO_2 fetchBlock) {
        o00oOoo_2.OooO0OO(map, "map");
        o00oOoo_2.OooO0OO(fetchBlock, "fetchBlock");
        // The same map is passed to every call and cleared after each full batch, so a reference
        // kept by fetchBlock gets emptied.
        HashMap<Object, Object> _map = new HashMap<Object, Object>(999);
        Iterator it = map.keySet().iterator();

        int count = 0;
        while (true) {
            while (it.hasNext()) {
                Object key = it.next();
                if (fetchValues) {
                    o00oOoo_2.OooO0O0(key, "key");
                    Object obj = map.get(key);
                    _map.put(key, obj);
                } else {
                    o00oOoo_2.OooO0O0(key, "key");
                    _map.put(key, (Object)null);
                }
                if (++count == 999) {
                    fetchBlock.invoke(_map);
                    if (!fetchValues) {
                        // When only keys were sent, every entry of the batch, including anything
                        // fetchBlock stored in it, is copied back into map.
                        map.putAll(_map);
                    }
                    _map.clear();
                    count = 0;
                }
            }
            // Sends the last partial batch, and nothing for an empty map. For example, 2500 keys
            // go out as 999, 999 and 502.
            if (count > 0) {
                fetchBlock.invoke(_map);
                if (!fetchValues) {
                    map.putAll(_map);
                }
            }
            return;
        }
    }

    public static final void fetchSparseBatches(OooOO0O_2 map, boolean fetchValues, OooOOOO_2 fetchBlock) {
        o00oOoo_2.OooO0OO(map, "map");
        o00oOoo_2.OooO0OO(fetchBlock, "fetchBlock");
        OooOO0O_2 _map = new OooOO0O_2(999);
        // The size is read once, so the loop covers only the first mapSize positions.
        int mapSize = map.OooOOO0();
        int count = 0;
        for(int i = 0; i < mapSize; i++) {
            if (fetchValues) {
                _map.OooO0oo(map.OooO0oO(i), map.OooOOO(i));
            } else {
                _map.OooO0oo(map.OooO0oO(i), (Object)null);
            }
            count++;
            if (count == 999) {
                fetchBlock.invoke(_map);
                if (!fetchValues) {
                    map.OooO(_map);
                }
                _map.ʻ();
                count = 0;
            }
        }
        if (count > 0) {
            fetchBlock.invoke(_map);
            if (!fetchValues) {
                map.OooO(_map);
            }
        }
    }
}
