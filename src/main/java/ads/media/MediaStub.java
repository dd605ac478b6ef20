/*
 * Empty abstract class with no fields or methods; it cannot be instantiated and holds no state.
 */
package ads.media;

public abstract class MediaStub {
}
