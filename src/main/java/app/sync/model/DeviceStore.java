/*
 * Keeps a JSON object mapping keys to long values, taken from the "devices" member of the given
 * JSON or started empty. putDevice writes into that same object and returns it.
 */
package app.sync.model;

import com.google.gson.JsonObject;

public class DeviceStore {
    public JsonObject devices;

    public DeviceStore(JsonObject json) {
        if (json != null) {
            try {
                // Throws if "devices" exists but is not an object. The catch then leaves devices
                // null, so the empty fallback applies.
                devices = json.getAsJsonObject("devices");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (devices == null) {
            devices = new JsonObject();
        }
    }

    public JsonObject putDevice(String id, Long
            timestamp) {
        devices.addProperty(id, timestamp);

        return devices;
    }

    public long getDeviceId(String name) {
        long result = 0;
        try {

            if (devices.has(name)) {
                // Gives 0 when the key is missing or its value is not readable as a long.
                result = devices.get(name).getAsLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public JsonObject getDevices() {
        return devices;
    }
}
