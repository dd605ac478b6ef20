/*
 * Keeps up to capacity items in recency order, oldest first, using synchronized methods over a
 * copy-on-write list.
 */
package app.urlcheck;

import java.util.concurrent.CopyOnWriteArrayList;

public class RecentItems {
	public CopyOnWriteArrayList items;
	public int capacity;

	public RecentItems(int maxItems) {
		this.capacity = maxItems;
		items = new CopyOnWriteArrayList();
	}

	public synchronized void push(Object item) {
		// A repeated item moves to the end instead of appearing twice. With capacity 3 and
		// [a,b,c], pushing b gives [a,c,b], and then pushing d gives [c,b,d].
		if (items.indexOf(item) > -1) {
			items.remove(item);
		}
		if (items.size() >= capacity) {
			items.remove(0); // drop the oldest item
		}
		items.add(item);
	}

	public synchronized Object cycleNext() {
		// std::rotate
		if (items.size() > 0) {
			 if (items.size() == 1) {
			 	return items.get(0);
			 }
			else {
				// Rotates right by one and returns the new last element, which was second to last.
				// For example, [a,b,c] becomes [c,a,b] and returns b.
				int lastIndex = items.size() - 1;
				Object last = items.get(lastIndex);
				items.remove(lastIndex);
				items.add(0, last);

				return items.get(items.size() - 1);
			}
		} else {
			return null;
		}
	}
}
