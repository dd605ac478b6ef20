/*
 * Mutable serializable box for one boolean, printed as "true" or "false".
 */
package app.internal;

import java.io.Serializable;

public final class FlagHolder implements Serializable {

    public boolean value;

    @Override
    public String toString () {
        return String.valueOf(value);
    }
}
