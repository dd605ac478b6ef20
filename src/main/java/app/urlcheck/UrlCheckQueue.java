/*
 * Checks URLs and local file paths on a two-thread pool and reports each result, then a final
 * completion, through a Handler. Callers enqueue requests and then call start, which submits all
 * of them. Each CheckTask works out a status, caches it by key when caching is on, and posts it as
 * message 0; the task that brings pendingCount to zero posts message 1 for onComplete. stop shuts
 * the pool down, clears the cache and the pending count, and raises generation so that checks
 * still running afterwards report nothing.
 */
package app.urlcheck;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.defaults.StreamSource;

import app.display.UrlCheckStatus;

import app.util2.StringUtils;
import app.util2.LoadTimer;

import app.http.HttpHelper;

import okhttp3.OkHttpClient;

import app.model.Record;
import app.model.StatefulItem;

public class UrlCheckQueue {

    /**
     * Raw list of CheckRequest objects waiting for start; enqueue and start change it under the
     * instance lock.
     */
    public ArrayList queue;
    /**
     * Key to CheckResult, filled only when cacheResults is true and emptied by stop.
     */
    public HashMap cache;
    public ExecutorService executor;
    /**
     * Checks enqueued but not yet reported: each enqueue adds one, countDown removes one, and stop
     * sets it back to zero.
     */
    public int pendingCount;
    public boolean cacheResults;
    public CheckListener listener;
    public boolean finished;
    public OkHttpClient client = HttpHelper.createClient();
    /**
     * Static, so every instance shares it; constructing a new queue resets it to false.
     */
    public static boolean running = false;
    public LoadTimer logger;
    /** Raised by stop(), so checks still running from before then deliver nothing. */
    public int generation;

    public UrlCheckQueue(boolean useCache)
    {
        running = false;
        queue = new ArrayList();
        cache = new HashMap();
        cacheResults = useCache;
        logger = new LoadTimer("~~URLCHECKER");
    }

    public class CheckTask extends ArgsRunnable
    {
        /**
         * Copied from generation when the task is built inside start, so the task can tell later
         * whether stop ran in between.
         */
        public int startedIn;

        public CheckTask(CheckRequest task) {
            setArgs(task);
            startedIn = generation;
        }

        @Override
        public void run() {
            CheckRequest task = (CheckRequest)getArgs()[0];
            logger.elapsedSince("Start runnable: " + task.item.url);
            // -3 marks a local file that does not exist
            int status = -3;
            // Strings that look like URLs get an HTTP status from HttpHelper.checkStatus; anything
            // else is treated as a file path and counts as 200 only if the file exists.
            if (StringUtils.isUrl(task.item.url))
                status = HttpHelper.checkStatus(task.item, client);
            else {
                File currentFile = new File(task.item.url);
                if (currentFile.exists()) {
                    status = 200;
                }
            }
            // The result is built before the generation check, but it is neither cached nor posted
            // when that check fails.
            var result = task.toResult(status);
            // A check that was running when stop() was called no longer reports.
            if (startedIn != generation) return;
            if (cacheResults) {
                synchronized (UrlCheckQueue.this) {
                    cache.put(task.key, result);
                }
            }
            if (handler != null) {
                // Message what 0 carries the CheckResult as obj, and the handler callback passes
                // it to onResult.
                Message msg = handler.obtainMessage(0, 0, 0, result);
                handler.sendMessage(msg);
            }
            logger.elapsedSince("End runnable: " + status);
            // onComplete is posted through the same handler, so it runs after the last onResult;
            // the count is lowered under the queue's lock.
            if (countDown(startedIn) == 0) {
                handler.sendEmptyMessage(1);
                // Besides stop, only the last check of the current generation sets running back to
                // false.
                running = false;
            }
        }
    }

    public class CheckRequest {
        public StreamSource item;
        public Object key;
        public CheckRequest(Object key, StreamSource stream)
        {
            this.key = key;
            item = stream;
        }
        public CheckResult toResult(int statusCode)
        {
            return new CheckResult(key, statusCode);
        }
    }

    public class CheckResult {
        public CheckResult(Object key, int statusCode)
        {
            this.key = key;
            this.statusCode = statusCode;
        }
        /**
         * Only 2xx codes count as success: 200 is true, 301 is false, and the -3 used for a
         * missing file is false.
         */
        public boolean isSuccess() {
            return statusCode >= 200 && statusCode < 300;
        }
        public int statusCode;
        public Object key;
    }

    public void notifyListener()
    {
        if (listener != null)
        {
            listener.onQueueChanged();
        }
    }

    /**
     * Only queues the request; nothing runs until start. Enqueuing the same key twice counts twice
     * toward pendingCount.
     */
    public synchronized void enqueue(Object key, StreamSource item)
    {
        queue.add(new CheckRequest(key, item));
        pendingCount++;
    }

    public boolean hasPending() { return pendingCount > 0; }

    /** -1 for a check started before the last stop(), else the checks still pending. */
    public synchronized int countDown(int startedIn) {
        return startedIn != generation ? -1 : --pendingCount;
    }

    /** Other names callers use: resume and notifyAllSelected start the checks, hasSelected is hasPending. */
    public boolean hasSelected() { return hasPending(); }

    public void resume() { start(); }

    public void notifyAllSelected() { start(); }

    public void notifyAllDeselected() { notifyListener(); }

    public interface CheckListener
    {
        void onResult(CheckResult result);

        void onComplete();

        void onQueueChanged();
    }

    public void setListener(CheckListener listener) {
        this.listener = listener;
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Submits the queued requests in FIFO order and creates the pool only on first use, so later
     * calls reuse it. finished becomes true once everything is submitted, not when the checks end.
     */
    public synchronized void start() {
        running = true;
        logger.elapsedSince("Start SERVICE: " + queue.size()+ " requests");
        if (executor == null)
            executor = Executors.newFixedThreadPool(2);
        while (queue.size() > 0)
        {
            CheckRequest task = (CheckRequest)queue.get(0);
            executor.submit(new CheckTask(task));
            queue.remove(0);
        }
        notifyListener();
        finished = true;
    }

    /**
     * shutdownNow interrupts running checks and drops the ones not yet started. Setting
     * pendingCount to zero means the dropped ones never fire onComplete, and raising generation
     * keeps the interrupted ones from reporting.
     */
    public synchronized void stop() {
        generation++;
        running = false;
        logger.elapsedSince("Stop SERVICE");
        if (executor != null)
            executor.shutdownNow();
        executor = null;
        cache.clear();
        pendingCount = 0;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Stopping first keeps checks from the old generation from reporting. Only items in the
     * processed state go back to idle; other states are left as they are.
     */
    public void resetProcessedItems(List items) {
        stop();
        if (items != null)
        {
            for (Object o : items)
            {
                if (o instanceof Record)
                {
                    Record r = (Record)o;
                    if (r.loadState == UrlCheckStatus.processed)
                    {
                        r.loadState = UrlCheckStatus.idle;
                    }
                }
                else if (o instanceof StatefulItem)
                {
                    StatefulItem si = (StatefulItem)o;
                    if (si.state == UrlCheckStatus.processed)
                    {
                        si.state = UrlCheckStatus.idle;
                    }
                }
            }
            notifyListener();
        }
    }
    /**
     * The Handler(Callback) constructor binds to the Looper of the thread that constructs the
     * queue, so that thread needs a Looper, and listener callbacks run on it. Message what 1 goes
     * to onComplete and any other value to onResult; returning true marks the message as handled.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (listener != null) {
                if (message.what == 1)
                    listener.onComplete();
                else
                    listener.onResult((CheckResult) message.obj);
            }
            return true;
        }
    });
}
