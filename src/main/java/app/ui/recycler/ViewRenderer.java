/*
 * Base class for a renderer that creates and binds holders for a single item class in a
 * RendererAdapter. Its view type comes from that class the same way the adapter types items, so
 * once registered it receives matching items. Its dispatch methods pass events to the adapter's
 * listener and do nothing when no adapter or listener is set.
 */
package app.ui.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewRenderer {

  public RendererAdapter adapter;
  public LayoutSizer sizer;
  public int viewType;
  public boolean enabled;

  public ViewRenderer(Class cls, RendererAdapter adapter) {
    this(cls, adapter, null);
  }

  public ViewRenderer(Class cls, RendererAdapter adapter, LayoutSizer sizer) {
    this(cls, adapter, sizer, true);
  }

  public ViewRenderer(Class cls, RendererAdapter adapter, LayoutSizer sizer, boolean enabled) {
    this.viewType = RendererAdapter.typeOf(cls);
    this.adapter = adapter;
    this.sizer = sizer;
    this.enabled = enabled;
    // onCreate runs after these fields are set but before any subclass constructor body.
    this.onCreate();
  }

  public RendererAdapter getAdapter() {
    return this.adapter;
  }

  public LayoutSizer getSizer() {
    return this.sizer;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public int getViewType() {
    return viewType;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void onCreate() {

  }

  public abstract RendererHolder createViewHolder(ViewGroup parent);

  public View inflate2(ViewGroup parent, int resourceId) {
    // attachToRoot is false because RecyclerView attaches the view itself. The parent is passed so
    // the layout params are built correctly.
    return LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
  }

  /**
   * Overrides that do not call super stop the listener's onBind calls.
   */
  public void bind(Object item, RendererHolder holder) {
    if(adapter!=null&&adapter.getListener()!=null){
      adapter.getListener().onBind(item, holder.itemView);
    }
  }

  /**
   * Hook called from RendererAdapter.releaseViewHolder when one of this renderer's holders is
   * recycled.
   */
  public void onRecycled(RendererHolder holder) {

  }

  public void dispatchAttach(Object item, View v) {
    if (adapter != null&&adapter.getListener()!=null) {
      adapter.getListener().onAttach(item, v);
    }
  }

  public void dispatchClick(Object item, View v) {
    if (adapter != null&&adapter.getListener()!=null) {
      adapter.getListener().onClick(item, v);
    }
  }

  public void dispatchLongClick(Object item, View v) {
    if (adapter != null&&adapter.getListener()!=null) {
      adapter.getListener().onLongClick(item, v);
    }
  }

  public void dispatchFocusChange(Object item, View v, boolean hasFocus, int position) {
    if (adapter != null&&adapter.getListener()!=null) {
      adapter.getListener().onFocusChanged(item, v, hasFocus, position);
    }
  }
}
