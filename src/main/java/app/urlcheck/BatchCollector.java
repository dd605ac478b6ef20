/*
 * Groups objects into lists by string key and hands a key's list to the Flusher once that list
 * grows past maxPerKey. flushAll hands over every remaining list and then empties the map.
 */
package app.urlcheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BatchCollector {

	public ListMap buckets = new ListMap();
	public int maxPerKey;
	public Flusher flusher;

	public interface Flusher {
		void flush(String key, List list);
	}

	public BatchCollector(int maxPerKey, Flusher flusher) {
		this.maxPerKey = maxPerKey;
		this.flusher = flusher;
	}

	public void flushAll() {
		for (Map.Entry bucket : (Set<Map.Entry>) buckets.entrySet()) {
			String host = (String) bucket.getKey();
			doFlush(host, (List) bucket.getValue());
		}
		buckets.clear();
		System.gc();
	}

	public void add(String key, Object o) {
		// If maxPerKey is zero or less, add stores nothing and never flushes.
		if (maxPerKey > 0) {
			ArrayList list = buckets.addToList(key, o);
			// The flush fires only when the size exceeds the limit, so each batch holds maxPerKey
			// + 1 items. With maxPerKey 3, the fourth add flushes a list of 4.
			if (list.size() > maxPerKey) {
				flushKey(key);
			}
		}
	}

	public void flushKey(String key) {
		List list = (List) buckets.get(key);
		if (list != null && list.size() > 0) {
			doFlush(key, list);
		}
	}

	public final void doFlush(String key, List urls) {
		if (urls != null && urls.size() > 0) {
			flusher.flush(key, urls);
			// The list is cleared right after flush returns, so a Flusher that keeps it must copy
			// it. The emptied list stays mapped under its key.
			urls.clear();
		}
	}
}
