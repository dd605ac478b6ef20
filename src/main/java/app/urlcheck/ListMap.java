/*
 * A HashMap from a key to an ArrayList; addToList creates the list the first time a key is used.
 */
package app.urlcheck;

import java.util.ArrayList;
import java.util.HashMap;

public class ListMap extends HashMap {
	public ArrayList addToList(Object key, Object value) {
		ArrayList list;
		if (containsKey(key)) {
			list = (ArrayList) get(key);
		} else {
			list = new ArrayList();
			put(key, list);
		}
		list.add(value);
		return list;
	}

	public void clearAll() {
		// Each list is emptied before the mappings go, so list references held elsewhere, such as
		// those returned by addToList, end up empty too.
		for (Object key : keySet()) {
			((ArrayList) get(key)).clear();
		}
		clear();
	}
}
