/*
 * Holds one eagerly created instance of itself in a static field.
 */
package app.internal;

public final class SingletonHolder {

    public static final SingletonHolder instance = new SingletonHolder();
}
