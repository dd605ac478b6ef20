/*
 * Base for records taking part in sync. Each carries a name, a syncTime whose sign gives its
 * change state (negative means deleted, zero inserted, positive synchronized), and a content hash
 * used to tell two copies apart. The hash is the fixed hashId when set; otherwise it is derived
 * from getValues() by joining item hash codes and taking the top 64 bits of a name-based UUID.
 * toJson serializes the fields with Gson and adds the id.
 */
package app.sync.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import app.util2.StringUtils;

import app.sync2.ChangeType;
import app.sync2.SyncTask;

public abstract class SyncEntity implements Serializable {
    public String name;
    public long syncTime;

    abstract public long getId();


    public Long hashId;

    /**
     * The default name is the device id from SyncTask and syncTime is 0, so a new entity reports
     * inserted.
     */
    public SyncEntity() {
        this(SyncTask.getDeviceId(), 0);
    }

    public boolean differsFrom(SyncEntity entity) {
        boolean result = true;
        if (entity != null) {
            // getHashId falls back to a computed long and so never returns null. The outcome
            // therefore comes down to whether the two hashes are unequal.
            Long n1 = getHashId();
            Long n2 = entity.getHashId();

            // Two missing hashes or two present but unequal ones count as a difference
            result = !((n1 != null || n2 != null) &&
                    (n1 == null || n2 == null || getHashId().equals(entity.getHashId())));
        }

        return result;
    }

    /**
     * Empty or null text gives 0. Otherwise the result is the high 64 bits of the MD5-based name
     * UUID of the text's bytes in the platform default charset.
     */
    public static long nameHash(String text) {
        long result = 0;
        if (!TextUtils.isEmpty(text)) {
            UUID uuid1 = UUID.nameUUIDFromBytes(text.getBytes());
            result = uuid1.getMostSignificantBits();
        }

        return result;
    }

    public String getName() {
        return name;
    }

    /**
     * A null array gives 0, and so does the default getHashParts. A null element contributes its
     * index instead of a hash code; for example, {x, null} joins x.hashCode() and "1".
     */
    public static long hashOf(Object[] items) {
        long result = 0;
        if (items != null) {
            String dataName = "";
            Integer n = 0;
            for (Object item : items) {
                dataName = StringUtils.appendWithSeparator(" \u2022 ", dataName, (item != null) ? String.valueOf(item.hashCode()) : n.toString());
                n += 1;
            }

            result = nameHash(dataName);
        }

        return result;
    }

    /**
     * A set hashId wins. Otherwise the hash of getValues() is recomputed on every call and never
     * stored.
     */
    public Long getHashId() {
        if (hashId == null) {
            return hashOf(getValues());
        } else {
            return hashId;
        }
    }

    public static long randomHash() {
        UUID uuid1 = UUID.randomUUID();
        return uuid1.getMostSignificantBits();
    }

    public SyncEntity(String name
            , long syncState) {
        super();
        this.syncTime = syncState;
        this.name = name;
        this.hashId = null;
    }

    public Object[] getHashParts() {
        return null;
    }

    /**
     * The values the hash is built from: getHashParts() unless a subclass lists its own.
     */
    public Object[] getValues() {
        return getHashParts();
    }

    public ChangeType getSyncStatus() {
        if (this.syncTime < 0) {
            return ChangeType.deleted;
        } else if (this.syncTime == 0) {
            return ChangeType.inserted;
        } else {
            return ChangeType.synchronic;
        }
    }

    /**
     * Overwrites syncTime and so changes getSyncStatus: a positive value means synchronized, 0
     * means inserted.
     */
    public void setSyncState(long serverChangeState) {
        this.syncTime = serverChangeState;
    }

    public void markInserted() {
        setSyncState(0L);
    }

    /**
     * Preparing a save resets the entity to inserted, so the next merge keeps it and marks the
     * repository dirty.
     */
    public void prepareSave() {
        markInserted();
    }

    /**
     * The row's id also goes out as "sync_sid", which readers of the sync file look rows up by.
     */
    public JsonElement toJson() {
        getHashId();
        Gson jsonObject = new Gson();
        JsonElement result = jsonObject.toJsonTree(this);
        result.getAsJsonObject().addProperty("sync_sid", getId());

        return result;
    }

    public boolean isSyncable() {
        return true;
    }
}
