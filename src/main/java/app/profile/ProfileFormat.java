/*
 * Empty abstract type with no members; it cannot be instantiated directly.
 */
package app.profile;

public abstract class ProfileFormat {
}
