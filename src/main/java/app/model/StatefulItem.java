/*
 * A sync entity base whose id is stored in the duration field: getId returns it, and both setSid
 * and setDuration write it. isSet treats -1 as unset. The transient state starts as idle.
 */
package app.model;

import app.display.UrlCheckStatus;
import app.sync.model.SyncEntity;

public abstract class StatefulItem extends SyncEntity {

    public transient UrlCheckStatus state;

    public long duration;

    public StatefulItem() {
        state = UrlCheckStatus.idle;
        duration = 0L;
    }

    public static boolean isSet(long i) {
        return i != -1;
    }

    @Override
    public long getId() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSid(long sid) {
        setDuration(sid);
    }

}
