/*
 * Declares an empty abstract class with no members; it holds no state and cannot be instantiated.
 */
package ads.media;

public abstract class PlaceholderH {}
