/*
 * Base class for model entities, holding a non-serialized URL check status that starts idle.
 */
package app.model;

import app.display.UrlCheckStatus;

public abstract class Entity {

    public Entity() {
        state = UrlCheckStatus.idle;
    }


    public transient UrlCheckStatus state;
}
