/*
 * An id-keyed entity map whose toDto writes each entity's toJson into a JSON array, in HashMap
 * iteration order.
 */
package app.sync.model;

import java.util.HashMap;

import com.google.gson.JsonArray;

public class EntityMap extends HashMap<Long, SyncEntity> {
    public JsonArray toDto() {
        JsonArray result = new JsonArray();
        for (Long id : keySet()) {
            result.add(get(id).toJson());
        }

        return result;
    }
}
