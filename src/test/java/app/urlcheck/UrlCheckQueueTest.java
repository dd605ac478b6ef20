/*
 * Runs UrlCheckQueue against a local HttpServer bound to a free port. Entries are enqueued with a
 * key and a StreamSource, and start() begins checking them. The listener gets one CheckResult per
 * key and then onComplete, while the tests keep idling the main looper until completion. One test
 * covers a 200, a 404, a missing local file and a redirect; the other stops a check in progress
 * and then runs the queue again.
 */
package app.urlcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.defaults.StreamSource;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The URL checker asks a local server and reports 200 / 404 / missing file per key, then completes. */
@RunWith(RobolectricTestRunner.class)
public class UrlCheckQueueTest {

    @Test
    public void reportsEachUrlStatusThenCompletes() throws Exception {
        // Port 0 picks a free port, and base is built from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // /live.ts answers 200, /moved.ts answers 302 pointing at /live.ts, and every other path
        // answers 404; a length of -1 sends no body.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/moved.ts")) exchange.getResponseHeaders().add("Location", base + "/live.ts");
            exchange.sendResponseHeaders(path.equals("/live.ts") ? 200 : path.equals("/moved.ts") ? 302 : 404, -1);
            exchange.close();
        });
        server.start();
        try {
            UrlCheckQueue queue = new UrlCheckQueue(true);
            HashMap<Object, UrlCheckQueue.CheckResult> results = new HashMap<>();
            AtomicBoolean complete = new AtomicBoolean();
            queue.setListener(new UrlCheckQueue.CheckListener() {
                // Results are stored by their enqueue key, so a repeated key would keep only its
                // last result.
                public void onResult(UrlCheckQueue.CheckResult result) { results.put(result.key, result); }
                public void onComplete() { complete.set(true); }
                public void onQueueChanged() { }
            });
            queue.enqueue("up", new StreamSource(base + "/live.ts"));
            queue.enqueue("down", new StreamSource(base + "/gone.ts"));
            // A plain path to a file that does not exist, so no HTTP request is involved.
            queue.enqueue("file", new StreamSource("/no/such/file.ts"));
            queue.enqueue("moved", new StreamSource(base + "/moved.ts"));
            queue.start();
            // Polls for up to 10 s in 20 ms steps, idling the main looper each pass so work posted
            // there runs.
            for (long end = System.currentTimeMillis() + 10000; !complete.get() && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertTrue(complete.get());
            assertEquals(200, results.get("up").statusCode);
            assertTrue(results.get("up").isSuccess());
            assertEquals(404, results.get("down").statusCode);
            assertFalse(results.get("down").isSuccess());
            // A missing file reports -3 rather than an HTTP code.
            assertEquals(-3, results.get("file").statusCode);
            // The redirect is followed, so the result is the target's 200, not 302.
            assertEquals(200, results.get("moved").statusCode);
            // The queue's cache keeps all four results after completion.
            assertEquals(4, queue.cache.size());
            assertFalse(UrlCheckQueue.isRunning());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void stoppedChecksReportNothingAndTheQueueStartsAgain() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/slow.ts")) {
                // Holds /slow.ts for 1 s so that stop() lands while the request is still open.
                try { Thread.sleep(1000); } catch (InterruptedException e) { }
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            UrlCheckQueue queue = new UrlCheckQueue(true);
            HashMap<Object, UrlCheckQueue.CheckResult> results = new HashMap<>();
            AtomicBoolean complete = new AtomicBoolean();
            queue.setListener(new UrlCheckQueue.CheckListener() {
                public void onResult(UrlCheckQueue.CheckResult result) { results.put(result.key, result); }
                public void onComplete() { complete.set(true); }
                public void onQueueChanged() { }
            });
            queue.enqueue("slow", new StreamSource(base + "/slow.ts"));
            queue.start();
            // After 200 ms the slow request is still waiting on the server when stop() is called.
            Thread.sleep(200);
            queue.stop();
            // Waits past the server's 1 s delay and then idles, so any late result would already
            // have been delivered.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(results.isEmpty());
            assertFalse(complete.get());
            // stop() leaves no entries pending.
            assertFalse(queue.hasPending());

            queue.enqueue("fast", new StreamSource(base + "/fast.ts"));
            // The stopped queue accepts a new entry and runs again, reporting only the new key.
            queue.start();
            for (long end = System.currentTimeMillis() + 10000; !complete.get() && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(complete.get());
            assertEquals(1, results.size());
            assertEquals(200, results.get("fast").statusCode);
        } finally {
            server.stop(0);
        }
    }
}
