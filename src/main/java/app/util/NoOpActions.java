/*
 * Holds doNothing, a static method whose body is empty.
 */
package app.util;

public abstract class NoOpActions
{
    public NoOpActions() {
    }

    public static void doNothing() {
    }
}
