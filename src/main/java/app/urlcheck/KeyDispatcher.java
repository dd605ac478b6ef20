/*
 * Offers a key event to registered listeners in the order they were added, and stops at the first
 * one that is visible and consumes it.
 */
package app.urlcheck;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class KeyDispatcher {
	/**
	 * Adding the same listener twice is allowed; remove drops only its first occurrence.
	 */
	public final List listeners = new ArrayList();

	public interface KeyListener {
		boolean isKeyEventsVisible();

		boolean onKeyEventsKeyDown(KeyEvent event);
	}

	public final boolean dispatchTo(KeyListener listener, KeyEvent event) {
		// A listener that is not visible is skipped without ever receiving the event.
		return listener != null && listener.isKeyEventsVisible() && listener.onKeyEventsKeyDown(event);
	}

	public void clear() {
		listeners.clear();
	}

	public void remove(KeyListener listener) {
		listeners.remove(listener);
	}

	public void add(KeyListener listener) {
		listeners.add(listener);
	}

	public boolean dispatch(KeyEvent e) {
		for (Object listener : listeners) {
			if (dispatchTo((KeyListener) listener, e)) {
				return true;
			}
		}
		return false;
	}
}
