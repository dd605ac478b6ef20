/*
 * A single LiveData that publishes the whole map of pending refresh targets to observers. put and
 * post add an entry and republish the map; remove deletes an entry and republishes; contains
 * checks only the delivered value. The same map object is republished each time, so observers see
 * accumulated entries.
 */
package app.refresh;

import androidx.lifecycle.MutableLiveData;
import app.util2.AndroidUtils;

public class RefreshRegistry extends MutableLiveData<RefreshMap> {

    public static RefreshRegistry instance;

    // Map created by put while this instance has no value delivered yet.
    private RefreshMap pending;

    public static synchronized void remove(RefreshTarget target) {
        RefreshMap refresh = getInstance().getValue();
        if (refresh != null)
            refresh.remove(target);
        // Publishes even when no map exists yet, which delivers null.
        save(refresh);
    }

    public static void post(RefreshTarget target) {
        put(target, null);
    }

    public static synchronized void put(RefreshTarget target, Object object) {
        RefreshRegistry registry = getInstance();
        RefreshMap refresh = registry.getValue();
        // Until a value has been delivered, entries collect in pending. Example: two background
        // puts run before postValue lands; the first creates pending and posts it, the second
        // still sees a null value and adds to the same map, so both targets arrive.
        if (refresh == null) {
            if (registry.pending == null)
                registry.pending = new RefreshMap();
            refresh = registry.pending;
        } else
            registry.pending = null;
        refresh.put(target, object);
        save(refresh);
    }

    public static boolean contains(RefreshTarget target) {
        RefreshMap refresh = getInstance().getValue();
        // Reads only the delivered value, so a target still in pending is not reported.
        return refresh != null && refresh.containsKey(target);
    }

    public static RefreshRegistry getInstance() {
        if (instance == null)
            instance = new RefreshRegistry();
        return instance;
    }

    // Set directly on the main thread, otherwise post the value.
    public static void save(RefreshMap refresh) {
        // setValue on the main thread notifies observers at once; postValue can merge quick posts
        // into a single delivery.
        if (AndroidUtils.isMainThread()) {
            getInstance().setValue(refresh);
        } else
            getInstance().postValue(refresh);
    }
}
