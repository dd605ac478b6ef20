/*
 * Process-wide lifecycle observer with one lazily built instance; the volatile field and the
 * second null check inside the class lock stop two threads from each building one. Its callbacks
 * do nothing, shouldIgnore returns false for every activity and getStatus returns a fixed string.
 */
package app.backup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import androidx.lifecycle.LifecycleObserver;

public class AppLifecycleObserver implements LifecycleObserver {

    public static volatile AppLifecycleObserver instance;

    /**
     * Only the first call's application reaches the constructor; later calls return the existing
     * instance and ignore their argument.
     */
    public static AppLifecycleObserver getInstance(Application application) {
        if (instance == null) {
            synchronized (AppLifecycleObserver.class) {
                if (instance == null) {
                    instance = new AppLifecycleObserver(application);
                }
            }
        }
        return instance;
    }

    public AppLifecycleObserver(Application application) {}

    public void onAttach(Context context) {}

    public boolean shouldIgnore(Activity pActivity) {
        return false;
    }

    public String getStatus() {
        return "unknow";
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {}

}
