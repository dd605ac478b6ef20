/*
 * Reads a field through reflection even when it is declared private.
 */
package utils;

import java.lang.reflect.Field;

/**
 * Reads fields that a library class keeps to itself.
 */
public abstract class ReflectionHelper {

    /**
     * The value of the field declared by owner under that name on target, or null when the field
     * is missing or cannot be read.
     */
    public static Object getField(Object target, Class owner, String name) {
        try {
            // getDeclaredField looks only at fields declared by owner itself, not inherited ones,
            // so owner must be the declaring class.
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            // Every failure prints the trace and returns null, so a caller cannot tell a failed
            // read from a field that holds null.
            e.printStackTrace();
            return null;
        }
    }
}
