package app.datepicker;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;

/**
 * Base class containing an onSelectionChangedListener list.
 *
 */
public abstract class DialogFragmentBase extends Fragment {

  /**
   * Insertion-ordered set: duplicates are ignored and listeners keep the order they were added in.
   */
  public final LinkedHashSet onSelectionChangedListeners = new LinkedHashSet<>();

  /**
   * Adds a listener to listen for changes in the date selection.
   *
   * @param listener the listener to add.
   * @return true if the listener was not already added to the listeners of the date picker.
   */
  public boolean addOnSelectionChangedListener(OnSelectionChangedListener listener) {
    return onSelectionChangedListeners.add(listener);
  }

  /** Clears out all the listeners being kept. */
  public void clearOnSelectionChangedListeners() {
    onSelectionChangedListeners.clear();
  }
}
