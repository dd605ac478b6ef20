package app.collect;

import java.util.AbstractList;
import java.util.List;

import app.markers.FolderOptions;

/**
 * A {@link List} whose size and removal by index are supplied by subclasses.
 */
public abstract class SizedList extends AbstractList implements List, FolderOptions
{
    public final int size()
    {
        return computeSize();
    }

    /**
     * Final, so removal by index always goes through removeAt. The size is likewise fixed to
     * computeSize.
     */
    @Override
    public final Object remove(int index)
    {
        return removeAt(index);
    }

    public abstract Object removeAt(int index);
    public abstract int computeSize();
}
