/*
 * Broadcasts Events through one shared LiveData: send wraps a type and payload, and post delivers
 * it via setValue, directly on the main thread or through a main-looper Handler elsewhere.
 */
package app.events;

import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.MutableLiveData;
import app.util2.AndroidUtils;

public class EventBus extends MutableLiveData<Event> {
    public static EventBus instance;

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;

    }

    public void postMain(Event event) {
        setValue(event);
    }

    public void postAsync(Event event) {
        // Each event gets its own setValue, unlike postValue, which keeps only the latest pending
        // value.
        new Handler(Looper.getMainLooper()).post(() -> setValue(event));
    }

    public static void post(Event event) {
        if (AndroidUtils.isMainThread())
            EventBus.getInstance().postMain(event);
        else
            EventBus.getInstance().postAsync(event);
    }

    public static synchronized void send(EventType type, Object data) {
        Event event = new Event(type, data);
        post(event);
    }
}
