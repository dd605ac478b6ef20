/*
 * Serializable holder of one millisecond count, which defaults to 0 when built without an
 * argument.
 */
package app.defaults;

import java.io.Serializable;

public class Millis implements Serializable {
    public long millis;

    public Millis() {
        this(0);
    }

    public Millis(long millis) {
        this.millis = millis;
    }

}
