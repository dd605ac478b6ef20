package app.sync.model;

import o00ooo0O.o0OO0O0_2;

public class DeviceStore {
    public o0OO0O0_2 devices;

    /**
     * A null json, a failed read or a missing "devices" entry all leave an empty devices object.
     */
    public DeviceStore(o0OO0O0_2 json) {
        if (json != null) {
            try {
                devices = json.OooOOo0("devices");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (devices == null) {
            devices = new o0OO0O0_2();
        }
    }

    public o0OO0O0_2 putDevice(String id, Long
            timestamp) {
        devices.OooOOO0(id, timestamp);

        return devices;
    }

    /**
     * Returns 0 when the name is absent or the lookup throws.
     */
    public long getDeviceId(String name) {
        long result = 0;
        try {

            if (devices.OooOOo(name)) {
                result = devices.OooOOOO(name).OooO0o();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public o0OO0O0_2 getDevices() {
        return devices;
    }
}
