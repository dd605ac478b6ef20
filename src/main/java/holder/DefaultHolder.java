/*
 * Holds a single shared instance, reached through the INSTANCE constant.
 */
package holder;

public final class DefaultHolder {
    public static final DefaultHolder INSTANCE = new DefaultHolder();
}
