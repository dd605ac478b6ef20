/*
 * A fire-and-forget AsyncTask that runs a Callback on the parallel thread-pool executor with no
 * completion hook. Both static factories are synchronized on the class.
 */
package app.task;

import android.os.AsyncTask;

public class SimpleTask extends AsyncTask<Void, Integer, Void> {

    public interface Callback {
        void run();
    }

    public Callback callback;

    public static synchronized SimpleTask create(Callback callback) {
        SimpleTask task = new SimpleTask();
        task.callback = callback;
        return task;
    }

    public static synchronized SimpleTask execute(Callback callback) {
        SimpleTask task = create(callback);
        task.executeOnExecutor(THREAD_POOL_EXECUTOR);
        return task;
    }

    @Override
    public Void doInBackground(Void... params) {
        callback.run();
        return null;
    }

}
