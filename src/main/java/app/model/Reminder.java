/*
 * Sync record for a reminder with a key, a delay and a label. It is built step by step through
 * Builder or parsed from JSON with Gson. Its id is a hash of the key, not the inherited timestamp.
 */
package app.model;

import com.google.gson.JsonElement;
import com.google.gson.Gson;

import app.sync.model.SyncEntity;

public class Reminder extends Record {
    public String key;

    public long delayMillis;

    public String label;

    /**
     * Only the label and the delay go into the hash; the key is left out.
     */
    public Object[] getHashParts() {
        return new Object[]{label, delayMillis};
    }

    public Reminder() {
    }

    public static final class Builder {
        public Reminder reminder = new Reminder();

        public Builder setKey(String str) {
            reminder.key = str;
            return this;
        }

        public Builder setDelay(Long l) {
            reminder.delayMillis = l;
            return this;
        }

        public Builder setLabel(String str) {
            reminder.label = str;
            return this;
        }

        public Reminder build() {
            return reminder;
        }
    }

    public static Reminder fromJson(JsonElement e) {
        try {
            return new Gson().fromJson(e, Reminder.class);
        } catch (Exception ex) {
            // Any parse failure is printed and null is returned, so callers must check for null.
            ex.printStackTrace();
        }
        return null;
    }

    public static long parseTime(String time) {
        return SyncEntity.nameHash(time);
    }

    /**
     * Overrides the timestamp-based id, so getSid also returns this key hash.
     */
    public long getId() {
        return parseTime(key);
    }
}
