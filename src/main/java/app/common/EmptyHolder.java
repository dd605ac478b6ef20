/*
 * Empty abstract class with no members; it cannot be instantiated and keeps no state.
 */
package app.common;

public abstract class EmptyHolder {
}
