package app.sync.model;

import java.util.HashMap;

import o00ooo0O.o0OO00OO_2;

public class EntityMap extends HashMap<Long, SyncEntity> {
    /**
     * Output order follows HashMap iteration and is unspecified. Every value must be non-null.
     */
    public o0OO00OO_2 toDto() {
        o0OO00OO_2 result = new o0OO00OO_2();
        for (Long id : keySet()) {
            result.OooOO0O(get(id).toJson());
        }

        return result;
    }
}
