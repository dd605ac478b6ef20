package app.collect;

import java.util.AbstractSet;
import java.util.Set;

import app.markers.Settings2;

/**
 * A {@link Set} whose size is supplied by subclasses.
 */
public abstract class SizedSet extends AbstractSet implements Set, Settings2
{
    /**
     * Final, so subclasses supply the count through computeSize.
     */
    public final int size()
    {
        return computeSize();
    }

    public abstract int computeSize();
}
