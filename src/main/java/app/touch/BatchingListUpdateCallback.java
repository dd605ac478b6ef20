package app.touch;

/**
 * A ListUpdateCallback that merges consecutive events of the same type.
 * <p>
 * Payloads of change events are compared by reference. {@link #dispatchLastEvent()} is
 * provided to flush any pending event data.
 */
public class BatchingListUpdateCallback implements ListUpdateCallback
{
    public final ListUpdateCallback callback;
    /**
     * TYPE_NONE means nothing is pending. Otherwise position, size and tag describe the pending
     * event.
     */
    public int type = TYPE_NONE;
    public int position = -1;
    public int size = -1;
    public Object tag = null;

    /**
     * Creates a new BatchingListUpdateCallback that dispatches to the provided callback.
     *
     * @param callback The Listener that will receive all events.
     */
    public BatchingListUpdateCallback(ListUpdateCallback callback)
    {
        this.callback = callback;
    }

    /**
     * BatchingListUpdateCallback holds onto the last event to see if it can be merged with the
     * next one. When the next event comes in or there are no more events, it is necessary to
     * dispatch the last event even though it is not yet merged.
     * <p>
     * This method can be called by the receiver of the events when there are no more events
     * so that {@code BatchingListUpdateCallback} can dispatch its pending data to the callback.
     */
    public void dispatchLastEvent()
    {
        if (type == TYPE_NONE) {
            return;
        }
        switch (type) {
            case TYPE_ADD:
                callback.onInserted(position, size);
                break;
            case TYPE_REMOVE:
                callback.onRemoved(position, size);
                break;
            case TYPE_CHANGE:
                callback.onChanged(position, size, tag);
                break;
        }
        // Drops the payload reference once it has been delivered.
        tag = null;
        type = TYPE_NONE;
    }

    @Override
    public void onInserted(int position, int count)
    {
        // Merges an insertion that lands inside or at either end of the pending range. Example:
        // pending insert at 5 with size 2, then insert at 7 with count 3, gives position 5 and
        // size 5.
        if (type == TYPE_ADD && position >= this.position
                && position <= this.position + size) {
            size += count;
            this.position = Math.min(position, this.position);
            return;
        }
        dispatchLastEvent();
        this.position = position;
        size = count;
        type = TYPE_ADD;
    }

    @Override
    public void onRemoved(int position, int count)
    {
        // Merges when the pending start falls inside the newly removed range. Example: pending
        // remove at 5 with size 2, then remove at 3 with count 2, gives position 3 and size 4.
        if (type == TYPE_REMOVE && this.position >= position && this.position <= position + count) {
            size += count;
            this.position = position;
            return;
        }
        dispatchLastEvent();
        this.position = position;
        size = count;
        type = TYPE_REMOVE;
    }

    @Override
    public void onMoved(int fromPosition, int toPosition)
    {
        // Moves never merge. The pending event is flushed first to keep the event order.
        dispatchLastEvent();
        callback.onMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count, Object payload)
    {
        // Merges when the ranges overlap or touch and the payload is the same object. Example:
        // pending 4 with size 3, then a change at 6 with count 4, gives position 4 and size 6.
        if (type == TYPE_CHANGE &&
                !(position > this.position + size || position + count < this.position)
                && tag == payload) {
            final int previousEnd = this.position + size;
            this.position = Math.min(position, this.position);
            size = Math.max(previousEnd, position + count) - this.position;
            return;
        }
        dispatchLastEvent();
        this.position = position;
        size = count;
        tag = payload;
        type = TYPE_CHANGE;
    }

    private static final int TYPE_NONE = 0;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_REMOVE = 2;
    private static final int TYPE_CHANGE = 3;
}
