/*
 * Loads an M3U list from a local HTTP server through PlaylistEpgTask, as the playlist screen does.
 * Each test resets the database and stores a playlist whose source points at the server with its
 * own user agent and referer. load runs the task on a plain thread, then idles the main looper so
 * that listener callbacks land in the shared AtomicReference fields. The tests check the imported
 * channel attributes and the playlist settings taken from the list header. They also check that
 * reloads keep user edits and that a failed download keeps the stored channels. The url-tvg guide
 * is linked on the first playlist and reused by a second one.
 */
package app.epg.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.database.DatabaseManager;
import app.defaults.ExpiringPlaylist;
import app.defaults.Playlist;
import app.defaults.StreamSource;
import app.model.PlaylistChannel;
import app.model.ProgramRecord;
import app.model.ProgramReminder;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A playlist served over HTTP is loaded the way the playlist screen does it and lands in the DB. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistEpgTaskTest {

    /**
     * The header carries url-tvg and a playlist-wide shift catch-up with 5 days. News overrides
     * the catch-up with append and 3 days and adds a VLC user-agent option, and Music takes its
     * group from an EXTGRP line.
     */
    static final String M3U = "#EXTM3U url-tvg=\"http://127.0.0.1:1/epg.xml\" catchup=\"shift\" catchup-days=\"5\"\n"
            + "#EXTINF:-1 tvg-id=\"news.id\" tvg-name=\"News HD\" tvg-logo=\"http://127.0.0.1/news.png\" group-title=\"Info\""
            + " catchup=\"append\" catchup-source=\"?utc={start}\" catchup-days=\"3\",News\n"
            + "#EXTVLCOPT:http-user-agent=Box/2\n"
            + "http://127.0.0.1/news.ts\n"
            + "#EXTINF:-1,Music\n#EXTGRP:Fun\nhttp://127.0.0.1/music.ts\n";

    HttpServer server;
    /**
     * The list the server returns. null makes it answer 404 so a failed download can be simulated.
     */
    final AtomicReference<String> body = new AtomicReference<>(M3U);
    /**
     * Headers from the last request, which show that the playlist's agent and referer are sent.
     */
    final AtomicReference<String> agent = new AtomicReference<>(), referer = new AtomicReference<>();
    final AtomicReference<Playlist> loaded = new AtomicReference<>();
    final AtomicReference<String> epgUrl = new AtomicReference<>();
    /**
     * The last value passed to onStatusChanged, true when a load fails before any channels exist.
     */
    final AtomicReference<Boolean> failedFirstTime = new AtomicReference<>();

    @Before
    public void serve() throws Exception {
        app.database.DatabaseManager.database = null; // a fresh database in this test's data dir
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/list.m3u", exchange -> {
            agent.set(exchange.getRequestHeaders().getFirst("User-Agent"));
            referer.set(exchange.getRequestHeaders().getFirst("Referer"));
            String text = body.get();
            byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends a 404 with no body, and a 200 sends exactly the encoded length.
            exchange.sendResponseHeaders(text == null ? 404 : 200, text == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static <T> T bg(Callable<T> job) throws Exception {
        // The app reaches the database from worker threads only (Room refuses the main thread).
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    private ProgramReminder newPlaylist() throws Exception {
        ProgramReminder playlist = new ProgramReminder();
        playlist.programId = "Home";
        // The source carries the URL, user agent and referer that the server checks in its
        // headers.
        playlist.channel = new StreamSource("http://127.0.0.1:" + server.getAddress().getPort() + "/list.m3u", "Agent/1", "http://127.0.0.1/ref");
        bg(() -> { DatabaseManager.getDatabase().playlistDao().insertPlaylist(playlist); return null; });
        return playlist;
    }

    /** Runs the forced reload as PlaylistViewModel.createEpgLoader does, on a worker thread. */
    private void load(long id) throws Exception {
        // Each callback only records its argument, and the assertions read those fields after load
        // returns.
        PlaylistEpgTask task = new PlaylistEpgTask(id, new PlaylistEpgTask.Listener() {
            public void onEpgResolved(ExpiringPlaylist p, String url) { epgUrl.set(url); }
            public void onPlaylistLoaded(Playlist p, ExpiringPlaylist e) { loaded.set(p); }
            public void onRetry() { }
            public void onStatusChanged(boolean firstTime) { failedFirstTime.set(firstTime); }
        });
        task.setArgs(Boolean.TRUE);
        // The task runs on its own thread, and join gives up after 20 s, so the checks then see
        // whatever was recorded by that time.
        Thread worker = new Thread(task);
        worker.start();
        worker.join(20000);
        // Runs callbacks the task posted to the main thread before the assertions read the fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<PlaylistChannel> rows(long id) throws Exception {
        return bg(() -> (List<PlaylistChannel>) DatabaseManager.getDatabase().channelDao().getChannelsByGroup(id));
    }

    @Test
    public void importsChannelsWithTheirAttributes() throws Exception {
        ProgramReminder playlist = newPlaylist();
        load(playlist.getId());

        assertNotNull(loaded.get());
        assertEquals("Agent/1", agent.get());
        assertEquals("http://127.0.0.1/ref", referer.get());
        assertEquals("http://127.0.0.1:1/epg.xml", epgUrl.get());

        List<PlaylistChannel> rows = rows(playlist.getId());
        assertEquals(2, rows.size());
        // Rows come back with Music before News, not in file order.
        PlaylistChannel music = rows.get(0), news = rows.get(1);
        assertEquals("News", news.channelInfo.title);
        assertEquals("news.id", news.tvgId);
        // The tvg-name is stored lowercased.
        assertEquals("news hd", news.tvgName);
        assertEquals("Info", news.groupTitle);
        assertEquals("http://127.0.0.1/news.png", news.channelInfo.logo);
        // The channel's own catch-up attributes win over the header's shift and 5 days.
        assertEquals("append", news.catchup.modeName);
        assertEquals("?utc={start}", news.catchup.customUrl);
        assertEquals(3, news.catchup.days);
        // The EXTVLCOPT user agent is attached to the stream that follows it.
        assertEquals("Box/2", news.stream.userAgent);
        assertEquals("http://127.0.0.1/news.ts", news.stream.url);
        assertEquals("Fun", music.groupTitle);

        ExpiringPlaylist stored = null;
        // The header settings reach the stored playlist later than the channels do, so this polls
        // for up to 5 s until the mode is shift.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            stored = bg(() -> DatabaseManager.getDatabase().channelDao().getPlaylistBySid(playlist.getId()));
            if ("shift".equals(stored.schedule.modeName)) break;
        }
        assertEquals("shift", stored.schedule.modeName);
        assertEquals(5, stored.schedule.days);
    }

    @Test
    public void reloadKeepsUserDataAndAFailedDownloadKeepsTheChannels() throws Exception {
        // The first download fails: the status reports a first-time failure, and no channels are
        // stored.
        body.set(null);
        ProgramReminder playlist = newPlaylist();
        load(playlist.getId());
        assertTrue(failedFirstTime.get());
        assertEquals(0, rows(playlist.getId()).size());

        body.set(M3U);
        load(playlist.getId());
        PlaylistChannel edited = rows(playlist.getId()).get(1);
        // User fields are edited on News, index 1, and saved, and the next reload must keep them.
        edited.customName = "My news";
        edited.localBookmark = true;
        bg(() -> { DatabaseManager.getDatabase().channelDao().insertChannel(edited); return null; });

        load(playlist.getId());
        PlaylistChannel news = rows(playlist.getId()).get(1);
        // The title comes from the list again, while customName and localBookmark survive the
        // reload.
        assertEquals("News", news.channelInfo.title);
        assertEquals("My news", news.customName);
        assertTrue(news.localBookmark);

        body.set(null);
        load(playlist.getId());
        // A later failure is not a first-time one, and the two stored channels are still delivered
        // and kept.
        assertFalse(failedFirstTime.get());
        assertEquals(2, rows(playlist.getId()).size());
        assertEquals(2, loaded.get().size());
    }

    @Test
    public void loadingStoresTheListHashAndLeavesTheTvHomeOrder() throws Exception {
        ProgramReminder playlist = newPlaylist(); // not on TV home: its order is 0
        load(playlist.getId());
        // The list's hashCode2 is stored in the playlist's position field, and the poll below
        // waits for it.
        int hash = loaded.get().hashCode2();
        ExpiringPlaylist stored = null;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            stored = bg(() -> DatabaseManager.getDatabase().channelDao().getPlaylistBySid(playlist.getId()));
            if (stored.position == hash) break;
        }
        assertEquals(hash, stored.position);
        // A count of 0 and no positions show that the load left the TV home order untouched.
        assertEquals(0, stored.count);
        assertFalse(stored.hasPositions());
    }

    /**
     * Polls for up to 5 s until startTime, which holds the linked guide id, is no longer -1, and
     * returns -1 on timeout.
     */
    private long linkedGuide(long playlistId) throws Exception {
        long linked = -1;
        for (long end = System.currentTimeMillis() + 5000; linked == -1 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            linked = bg(() -> DatabaseManager.getDatabase().channelDao().getPlaylistBySid(playlistId)).startTime;
        }
        return linked;
    }

    @Test
    public void urlTvgBecomesTheLinkedGuideAndTheNextPlaylistReusesIt() throws Exception {
        ProgramReminder first = newPlaylist();
        load(first.getId());
        // the user accepts the "use the playlist's EPG" question
        PlaylistEpgTask.importPlaylistEpg(bg(() -> DatabaseManager.getDatabase().channelDao().getPlaylistBySid(first.getId())), epgUrl.get());
        // Importing the guide from url-tvg links the playlist to a new guide record.
        long guideId = linkedGuide(first.getId());
        // Exactly one guide record exists for that URL, and it is the one linked.
        List<ProgramRecord> guides = bg(() -> (List<ProgramRecord>) DatabaseManager.getDatabase().recordDao().getByKey("http://127.0.0.1:1/epg.xml"));
        assertEquals(1, guides.size());
        assertEquals(guides.get(0).getId(), guideId);

        // The field is cleared so a second onEpgResolved call would show.
        epgUrl.set(null);
        ProgramReminder second = newPlaylist();
        load(second.getId());
        // A second playlist with the same url-tvg raises no guide question and is linked to the
        // existing guide.
        assertNull(epgUrl.get());
        assertEquals(guideId, linkedGuide(second.getId()));
    }
}
