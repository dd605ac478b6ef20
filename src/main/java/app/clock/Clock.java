/*
 * Source of the current time in milliseconds, abstracted behind one method.
 */
package app.clock;

public interface Clock {

    long currentTimeMillis();
}
