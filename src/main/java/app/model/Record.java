/*
 * Abstract sync record whose timestamp, first set from SyncEntity.randomHash, also serves as its
 * id and sid. getSid, setSid and setId all go through getId and setTimestamp.
 */
package app.model;

import app.display.UrlCheckStatus;
import app.sync.model.SyncEntity;

public abstract class Record extends SyncEntity {

    public Record() {
        loadState = UrlCheckStatus.idle;
        timestamp = SyncEntity.randomHash();
    }

    public long timestamp;


    /**
     * Transient, so Java serialization and Gson both skip it.
     */
    public transient UrlCheckStatus loadState;

    public long getId() {
        return timestamp;
    }

    public void setTimestamp(long timestamp2) {
        timestamp = timestamp2;
    }

    public long getSid() {
        return getId();
    }

    public void setSid(long sid) {
        setTimestamp(sid);
    }

    public void setId(long id) {
        setTimestamp(id);
    }
}
