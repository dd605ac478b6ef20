/*
 * Receives list edits as insert, remove, move and change events by position.
 */
package app.touch;

public interface ListUpdateCallback
{
    void onInserted(int position, int count);

    void onRemoved(int position, int count);

    void onMoved(int fromPosition, int toPosition);

    void onChanged(int position, int count, Object payload);
}
