/*
 * Base view holder that sends its item view's click, long-click and, if asked, focus-change events
 * back through the adapter. Each handler reads the holder's current adapter position, fetches that
 * item, finds the renderer for the item's class and calls the renderer's dispatch method, which
 * passes the event to the adapter's listener. Subclasses set up child views in onViewCreated,
 * which the constructor calls last.
 */
package app.ui.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RendererHolder extends RecyclerView.ViewHolder {

  public RendererAdapter adapter;

  public RendererHolder(View itemView, RendererAdapter adapter) {
    // By default the view is focusable and gets no focus-change listener.
    this(itemView, adapter, true, false);
  }

  public RendererHolder(View itemView, RendererAdapter adapter, boolean focusable, boolean setOnFocusChangeListener) {
    super(itemView);

    this.adapter = adapter;

    itemView.setFocusable(focusable);
    // Because the view is not focusable in touch mode, a tap fires a click at once instead of
    // first taking focus.
    itemView.setFocusableInTouchMode(false);

    itemView.setOnClickListener(clickListener);
    itemView.setOnLongClickListener(longClickListener);

    if (setOnFocusChangeListener) {
      itemView.setOnFocusChangeListener(focusListener);
    }

    // This runs inside the base constructor, so the subclass's own field initializers and
    // constructor body have not run yet.
    onViewCreated(itemView);
  }

  public void onViewCreated(View itemView) {

  }

  public View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int pos = RendererHolder.this.getAdapterPosition();
      // -1 means the holder has no adapter position, so the event is dropped.
      if (pos == -1) {
        return;
      }
      Object item = adapter.getItem(pos);
      int type = RendererAdapter.typeOf(item.getClass());
      adapter.getRenderer(type).dispatchClick(item, v);
    }
  };

  public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
    @Override
    public boolean onLongClick(View v) {
      int pos = RendererHolder.this.getAdapterPosition();
      if (pos == -1) {
        // Returning true consumes the long press even when it is ignored, so no click follows it.
        return true;
      }
      Object item = adapter.getItem(pos);
      int type = RendererAdapter.typeOf(item.getClass());
      adapter.getRenderer(type).dispatchLongClick(item, v);
      return true;
    }
  };

  public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      int pos = RendererHolder.this.getAdapterPosition();
      if (pos == -1) {
        return;
      }

      Object item = adapter.getItem(pos);
      int type = RendererAdapter.typeOf(item.getClass());

      // The position is passed along so the listener can tell which item lost or gained focus.
      adapter.getRenderer(type).dispatchFocusChange(
          item, v, hasFocus, pos
      );
    }
  };
}
