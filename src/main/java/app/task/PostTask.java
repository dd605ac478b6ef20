/*
 * An AsyncTask wrapper that runs a PostCallback's run on the shared thread-pool executor, then its
 * onFinish on the main thread through onPostExecute. create only builds the task, while execute
 * builds and starts it, so tasks run in parallel rather than in series.
 */
package app.task;

import android.os.AsyncTask;

public class PostTask extends AsyncTask<Void, Integer, Void> {

    public interface PostCallback {
        void run();

        void onFinish();
    }

    public PostCallback callback;

    public static PostTask create(PostCallback callback) {
        PostTask task = new PostTask();
        task.callback = callback;
        return task;
    }

    public static PostTask execute(PostCallback callback) {
        PostTask task = create(callback);
        task.executeOnExecutor(THREAD_POOL_EXECUTOR);
        return task;
    }

    @Override
    public Void doInBackground(Void... params) {
        callback.run();
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        finishPost(aVoid);
    }

    public void finishPost(Void aVoid) {
        // onFinish runs before the superclass hook. AsyncTask skips onPostExecute for a cancelled
        // task, so onFinish never runs then.
        callback.onFinish();
        super.onPostExecute(aVoid);
    }

}
