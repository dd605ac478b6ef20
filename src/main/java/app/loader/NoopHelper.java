package app.loader;

/** Trivial helper that does nothing. */
public abstract class NoopHelper {
    /**
     * The body is empty, so calls have no side effects.
     */
    public static void noop() {
    }
}
