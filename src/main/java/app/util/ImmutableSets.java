package app.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public abstract class ImmutableSets
{
    public ImmutableSets() {
    }

    /**
     * Returns an unmodifiable set of the given elements; rejects null and duplicate elements.
     */
    public static Set of(final Object[] array) {
        // Initial capacity is the array length; an empty array gives an empty set.
        final HashSet set = new HashSet(array.length);
        for (final Object o : array) {
            // A null element throws NullPointerException before any duplicate check.
            Objects.requireNonNull(o);
            if (!set.add(o)) {
                throw new IllegalArgumentException("duplicate element: " + o);
            }
        }
        return Collections.unmodifiableSet(set);
    }
}
