/*
 * An abstract class with no members, so it carries no state and cannot be instantiated.
 */
package app.data;

public abstract class PlaceholderO {}
