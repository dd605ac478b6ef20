/*
 * Receives the bind, attach, click, long-click and focus events that ViewRenderer passes on for
 * each item and its view.
 */
package app.ui.recycler;

import android.view.View;

public interface ViewEventListener {
  void onFocusChanged(Object item, View view, boolean hasFocus, int position);

  void onClick(Object item, View view);

  void onLongClick(Object item, View view);

  void onAttach(Object item, View view);

  void onBind(Object item, View view);
}
