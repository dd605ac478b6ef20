/*
 * Keeps a flat item list and hands view creation, binding and recycling to ViewRenderer objects
 * registered by view type, where an item's view type is the hash code of its class. A renderer has
 * to be registered before items of its class are shown, because onCreateViewHolder throws when no
 * renderer matches. The add, insert, remove and move methods edit the list and then send a
 * RecyclerView change notification. Holders call getItem and getRenderer to route their view
 * events back through the renderers to the listener.
 */
package app.ui.recycler;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RendererAdapter extends RecyclerView.Adapter {

    public ArrayList items = new ArrayList();

    public SparseArray typeMap = new SparseArray();
    /**
     * Maps a view type to the one renderer registered for it.
     */
    public SparseArray renderers = new SparseArray();

    public ViewEventListener listener;

    public RendererAdapter() {
        // Stable ids let RecyclerView match the hash-based ids from getItemId across data changes.
        setHasStableIds(true);
    }

    /**
     * ViewRenderer computes its type with this same method, so a renderer matches items whose
     * runtime class is exactly the class it was built with.
     */
    public static int typeOf(Class cls) {
        return cls.hashCode();
    }

    public ArrayList getItems() {
        return items;
    }

    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    public int indexOf(Object item) {
        if (item == null) {
            return -1;
        }

        return items.indexOf(item);
    }

    public ViewEventListener getListener() {
        return this.listener;
    }

    public ViewRenderer getRenderer(int viewType) {
        return ((ViewRenderer) renderers.get(viewType));
    }

    @Override
    public RendererHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewRenderer renderer = getRenderer(viewType);
        if (renderer == null) {
            throw new RuntimeException("onCreateViewHolder: ViewRenderer not found: "+viewType);
        }

        return renderer.createViewHolder(parent);
    }

    public void bindItem(RendererHolder holder, int position) {
        int type = getItemViewType(position);

        ViewRenderer renderer = getRenderer(type);

        // If no renderer matches the item's type, the holder is left as it was.
        if (renderer != null) {
            renderer.bind(items.get(position), holder);
        }
    }

    public void registerRenderer(ViewRenderer viewRenderer) {
        if (viewRenderer == null) {
            return;
        }

        int type = viewRenderer.getViewType();

        var r = renderers.get(type);

        // Only one renderer is allowed per type, and a null renderer is ignored.
        if (r != null) {
            throw new RuntimeException("registerRenderer: ViewRenderer already exist with this type: "+type);
        }

        renderers.put(type, viewRenderer);
    }

    public void setListener(ViewEventListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int i) {
        // Returns the item's hash code for positions inside the list and otherwise returns the
        // position itself. For example, 7 on a list of 5 gives 7.
        if(items!=null&&i<items.size()){
            var item = items.get(i);
            return item.hashCode();
        }
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is RecyclerView.NO_POSITION, so a detached holder gets type -1 without the list being
        // read.
        if (position == -1) {
            return -1;
        }

        Object o = items.get(position);

        return typeOf(o.getClass());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RendererHolder rholder = (RendererHolder) holder;
        bindItem(rholder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Recycling goes through releaseViewHolder so that the item's renderer gets its onRecycled
        // hook.
        releaseViewHolder((RendererHolder) holder);
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void addItems(List newItems) {
        if (newItems == null) {
            return;
        }

        int startPosition = items.size();

        items.addAll(newItems);
        // The inserted range starts at the old size. For example, 5 existing items plus 3 new ones
        // announce positions 5 to 7.
        notifyItemRangeInserted(startPosition, newItems.size());
    }

    public int addItem(Object item) {
        if (item == null) {
            return -1;
        }

        items.add(item);

        // The index is taken after the add, so it is the new last position.
        int idx = getItemCount()-1;
        notifyItemInserted(idx);
        return idx;
    }

    public void insertItem(Object item, int position) {
        // A position equal to the size appends the item at the end.
        if (position < 0 || position > items.size()) {
            return;
        }

        items.add(position, item);
        notifyItemInserted(position);
    }


    public void removeItem(Object item) {
        if (item == null) {
            return;
        }

        int idx = items.indexOf(item);
        if (idx > -1) {
            // Removes the first element equal to the item and then refreshes everything instead of
            // sending a single removal.
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    public void removeItemAt(int idx) {
        items.remove(idx);
        notifyItemRemoved(idx);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Adjacent swaps shift each item in between by one place. For example, moving from 1 to 4
        // swaps (1,2), (2,3) and (3,4), so positions 2 to 4 end up at 1 to 3, which matches a
        // single notifyItemMoved.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Finds the item with equals and only sends a change notification, so the object has to be
     * changed in place before this call.
     */
    public void updateItem(Object object) {
        if (object == null) {
            return;
        }

        int idx = items.indexOf(object);
        if(idx<0){
          return;
        }
        notifyItemChanged(idx);
    }

    public void releaseViewHolder(RendererHolder holder) {
        super.onViewRecycled(holder);
        // Looks up the renderer from the holder's current position. At -1 it uses type -1, and
        // onRecycled runs only if a renderer is found for that type.
        int type = getItemViewType(holder.getAdapterPosition());
        ViewRenderer renderer = getRenderer(type);
        if (renderer != null) {
            renderer.onRecycled(holder);
        }
    }

}
