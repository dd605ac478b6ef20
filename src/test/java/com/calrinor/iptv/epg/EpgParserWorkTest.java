/*
 * Tests the EPG import worker end to end. Each test puts a guide body into files: plain, gzipped
 * or zipped XMLTV, or a zipped JTV pair. The local HTTP server started before each test serves it
 * by path. The test then stores a ProgramRecord pointing at that path, runs EpgParserWork
 * synchronously through runWork, and reads channels and programmes back from the database. The
 * worker and every database call run in order on the single worker thread through bg. onAir binds
 * EpgService to a playlist's stored channels and pumps the main looper until its cache fills. The
 * server keeps the User-Agent of the last non-HEAD request so a test can check the header the
 * download sent.
 */
package com.calrinor.iptv.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.database.DatabaseManager;
import app.defaults.Playlist;
import app.epg.EpgService;
import app.model.PlaylistChannel;
import app.model.ProgramEvent;
import app.model.ProgramRecord;
import app.model.ProgramReminder;
import app.model.TimeSlot;

import com.calrinor.iptv.room.BaseDatabase;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An XMLTV guide served over HTTP is imported by the EPG worker, linked to a playlist channel and shown as "now on air". */
@RunWith(RobolectricTestRunner.class)
public class EpgParserWorkTest {

    /**
     * Single thread used both as the task executor handed to the worker and for every database
     * call through bg, so jobs run one at a time in submission order, off the Robolectric main
     * thread.
     */
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Bodies the test server returns, keyed by request path; a path missing from the map gets a
     * 404, which is how a test makes a guide disappear. A concurrent map because the server thread
     * reads it while the test thread writes.
     */
    final java.util.Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    HttpServer server;
    /**
     * User-Agent header of the most recent non-HEAD request, set on the server's thread and read
     * by the test afterwards.
     */
    final java.util.concurrent.atomic.AtomicReference<String> downloadAgent = new java.util.concurrent.atomic.AtomicReference<>();

    @org.junit.Before
    public void serve() throws Exception {
        app.database.DatabaseManager.database = null; // a fresh database in this test's data dir
        // Port 0 lets the system pick a free port, which url reads back; backlog 0 takes the
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // Every reply, HEAD and 404 included, carries the same fixed Last-Modified value, so
            // two downloads of one body report the same modification time.
            exchange.getResponseHeaders().add("Last-Modified", "Mon, 14 Dec 2026 10:00:00 GMT");
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (!head) downloadAgent.set(exchange.getRequestHeaders().getFirst("User-Agent"));
            // HEAD and 404 replies pass -1 as the length, meaning no body follows; a GET of a
            // known path passes the exact body length before the bytes are written.
            exchange.sendResponseHeaders(body == null ? 404 : 200, head || body == null ? -1 : body.length);
            if (!head && body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @org.junit.After
    public void stop() {
        // Delay 0 shuts the server down at once, freeing its port and thread before the next test
        // starts its own.
        server.stop(0);
    }

    /**
     * Absolute URL on the running server; valid only between serve and stop, because the port is
     * chosen when the server starts.
     */
    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the EPG worker as WorkManager would, with the input EpgParserWork.buildRequest gives it. */
    void runWork(ProgramRecord source, boolean soft) throws Exception {
        // Takes the input Data from the request EpgParserWork.buildRequest builds, so the worker
        // sees the same keys that scheduling it through WorkManager would give.
        Data input = EpgParserWork.buildRequest(source.getId(), soft).getWorkSpec().input;
        // Run attempt 0, with the single worker executor as task executor; the remaining
        // collaborators are null because doWork is called directly rather than through
        // WorkManager.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, worker, null, null, null, null);
        // doWork runs on the worker thread through bg, never on the main thread, and the call
        // blocks until it returns.
        ListenableWorker.Result result = bg(() -> new EpgParserWork(RuntimeEnvironment.getApplication(), params).doWork());
        // Success must carry the source id under key ID; a failure or retry result fails the test
        // here, including the run whose download has gone.
        assertEquals(ListenableWorker.Result.success(new Data.Builder().putLong("ID", source.getId()).build()), result);
    }

    /**
     * Stores a new EPG source whose download URL is path on the test server; mode goes into
     * channelId, and the tests pass "used" or "full". After the insert, source.getId() is the key
     * the worker request and every query use.
     */
    ProgramRecord newSource(String path, String mode) throws Exception {
        ProgramRecord source = new ProgramRecord();
        source.url = "Guide";
        source.channelId = mode;
        source.source.url = url(path);
        bg(() -> DatabaseManager.getDatabase().recordDao().insert(source));
        return source;
    }

    <T> T bg(Callable<T> job) throws Exception {
        // Blocks until the job ends; an exception thrown inside the job comes back wrapped in
        // ExecutionException and fails the test.
        return worker.submit(job).get();
    }

    /**
     * Formats a time as XMLTV start and stop attributes carry it, in UTC with an explicit offset;
     * for example 0 ms gives 19700101000000 +0000.
     */
    static String xmltvTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    @Test
    public void importsTheGuideAndFindsTheProgrammeOnAir() throws Exception {
        // now is the middle of the current hour: at 10:17 it is 10:30, so the first programme runs
        // 10:00 to 11:00 and covers now whatever minute the test starts. The second runs 11:00 to
        // 11:30.
        long hour = 3_600_000L, now = System.currentTimeMillis() / hour * hour + hour / 2;
        // Two channels: news.id has one programme on air and one after it; other.id has a
        // programme, but no playlist channel points at it.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>"
                + "<channel id=\"news.id\"><display-name lang=\"en\">News 24</display-name><icon src=\"http://127.0.0.1/n.png\"/></channel>"
                + "<channel id=\"other.id\"><display-name>Other</display-name></channel>"
                + "<programme channel=\"news.id\" start=\"" + xmltvTime(now - hour / 2) + "\" stop=\"" + xmltvTime(now + hour / 2) + "\">"
                + "<title lang=\"en\">Morning news</title><desc>Headlines</desc><category>News</category></programme>"
                + "<programme channel=\"news.id\" start=\"" + xmltvTime(now + hour / 2) + "\" stop=\"" + xmltvTime(now + hour) + "\">"
                + "<title>Weather</title></programme>"
                + "<programme channel=\"other.id\" start=\"" + xmltvTime(now - hour / 2) + "\" stop=\"" + xmltvTime(now + hour / 2) + "\">"
                + "<title>Not used</title></programme></tv>";
        files.put("/epg.xml", xml.getBytes(StandardCharsets.UTF_8));
        {
            BaseDatabase db = bg(DatabaseManager::getDatabase);
            // With mode "used", the assertions below expect both channels to be stored, but
            // programmes only for news.id, the channel a playlist channel points at.
            ProgramRecord source = newSource("/epg.xml", "used");
            ProgramReminder playlist = new ProgramReminder();
            playlist.programId = "Home";
            playlist.startTime = source.getId(); // the playlist's EPG link, as the url-tvg import sets it
            PlaylistChannel news = new PlaylistChannel.Builder().name("News Channel").build();
            // The tvgId equals the XMLTV channel id; the channel's name "News Channel" differs
            // from the display name "News 24", so only this id can link them.
            news.tvgId = "news.id";
            news.stream.url = "http://127.0.0.1/news.ts";
            Playlist channels = new Playlist();
            channels.add(news);
            // Playlist and channels are stored before the worker runs, so the import can see which
            // EPG channels the playlists use.
            bg(() -> {
                db.playlistDao().insertPlaylist(playlist);
                db.channelDao().replaceChannels(playlist.getId(), channels);
                return null;
            });

            runWork(source, false);

            List<TimeSlot> epgChannels = bg(() -> db.channelStore().listBySid(source.getId()));
            // Both XMLTV channels are kept, including the one no playlist uses.
            assertEquals(2, epgChannels.size());
            List<ProgramEvent> programmes = bg(() -> db.epgProgramDao().getProgramsByChannel(source.getId(), "news.id"));
            assertEquals(2, programmes.size());
            // The programme title is stored in subtitle; the first row is the earlier, on-air
            // programme, so results come back ordered by start.
            assertEquals("Morning news", programmes.get(0).subtitle);
            assertEquals(0, bg(() -> db.epgProgramDao().getProgramsByChannel(source.getId(), "other.id")).size());

            ProgramEvent onAir = onAir(playlist.getId());
            assertNotNull(onAir);
            assertEquals("Morning news", onAir.subtitle);
            // The on-air match keeps the XMLTV start exactly, here the top of the current hour.
            assertEquals(now - hour / 2, (long) onAir.startTime);
        }
    }

    /**
     * Writes the low 16 bits of v little-endian, low byte first; for example 1000 (0x03E8) is
     * written as E8 then 03.
     */
    static void int16(java.io.OutputStream out, int v) throws java.io.IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    /** A JTV zip of channel News_24 whose programmes start an hour apart; the .pdt texts follow padding records of 1000 bytes each. */
    static byte[] jtvZip(long start, long hour, int padding, String... titles) throws java.io.IOException {
        // pdt starts with a 26-byte header line, and each padding record is a length of 1000 plus
        // 1000 zero bytes, 1002 bytes in all. With 40 records the first title sits at 26 + 40080 =
        // 40106, past 32767 but still within 16 bits unsigned.
        java.io.ByteArrayOutputStream pdt = new java.io.ByteArrayOutputStream(), ndx = new java.io.ByteArrayOutputStream();
        pdt.write("JTV 3.x TV Program Data\n\n\n".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < padding; i++) {
            int16(pdt, 1000);
            pdt.write(new byte[1000]);
        }
        // The ndx file starts with the record count, then holds one 12-byte record per title: a
        // zero 16-bit field, the 8-byte start time and the 16-bit offset of the title's length
        // prefix in pdt.
        int16(ndx, titles.length);
        for (int i = 0; i < titles.length; i++) {
            // The offset is taken before the length is written, so it points at the length prefix,
            // not at the text.
            int offset = pdt.size();
            // windows-1251 takes one byte per Cyrillic letter, so "Утро" is stored as four bytes.
            byte[] text = titles[i].getBytes("windows-1251");
            int16(pdt, text.length);
            pdt.write(text);
            int16(ndx, 0);
            // The start in milliseconds plus a fixed offset, multiplied by 10 000 so each
            // millisecond becomes ten thousand ticks; the product still fits a long.
            long fileTime = (start + i * hour + 11_644_473_600_000L) * 10_000L;
            // The 64-bit tick count is written little-endian, lowest byte first.
            for (int b = 0; b < 8; b++) ndx.write((int) (fileTime >> (8 * b)) & 0xff);
            int16(ndx, offset);
        }
        // The ndx entry precedes the pdt entry, and both are named after the channel; the tests
        // look its programmes up as "News 24", with a space where the file name has an underscore.
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("News_24.ndx"));
            out.write(ndx.toByteArray());
            out.putNextEntry(new java.util.zip.ZipEntry("News_24.pdt"));
            out.write(pdt.toByteArray());
        }
        return zip.toByteArray();
    }

    @Test
    public void programmesPast32KbOfAJtvGuideAreImported() throws Exception {
        // start is the top of the current hour, so the three titles begin at start, start + 1 h
        // and start + 2 h.
        long hour = 3_600_000L, start = System.currentTimeMillis() / hour * hour;
        files.put("/big-jtv.zip", jtvZip(start, hour, 40, "Film", "News", "Late"));
        ProgramRecord source = newSource("/big-jtv.zip", "full");

        runWork(source, false);

        List<ProgramEvent> programmes = bg(() -> DatabaseManager.database.epgProgramDao().getProgramsByChannel(source.getId(), "News 24"));
        // Three titles yield two programmes. Each programme ends where the next begins, as
        // importsAZippedJtvGuide checks, so the last title has no end and is not stored. Both
        // stored titles lie beyond the padding, so their offsets are read past 32 KB.
        assertEquals(2, programmes.size());
        assertEquals("Film", programmes.get(0).subtitle);
        assertEquals("News", programmes.get(1).subtitle);
    }

    @Test
    public void importsAZippedJtvGuide() throws Exception {
        long hour = 3_600_000L, start = System.currentTimeMillis() / hour * hour;
        // The Cyrillic first title checks windows-1251 decoding; no padding keeps every offset
        // small.
        files.put("/jtv.zip", jtvZip(start, hour, 0, "Утро", "Weather", "Late"));
        ProgramRecord source = newSource("/jtv.zip", "full");
        // Custom User-Agent that the server's downloadAgent must report after the run.
        source.source.userAgent = "Guide/1";
        // Persisted before the run because runWork hands the worker only the source id, so the
        // worker sees only what is stored.
        bg(() -> { DatabaseManager.database.recordDao().update(source); return null; });

        runWork(source, false);

        assertEquals("Guide/1", downloadAgent.get());
        BaseDatabase db = DatabaseManager.database;
        List<TimeSlot> channels = bg(() -> db.channelStore().listBySid(source.getId()));
        assertEquals(1, channels.size());
        List<ProgramEvent> programmes = bg(() -> db.epgProgramDao().getProgramsByChannel(source.getId(), "News 24"));
        assertEquals(2, programmes.size());
        assertEquals("Утро", programmes.get(0).subtitle);
        // The end time is the next programme's start, start + 1 h.
        assertEquals(start, (long) programmes.get(0).startTime);
        assertEquals(start + hour, (long) programmes.get(0).endTime);
        assertEquals("Weather", programmes.get(1).subtitle);
    }

    @Test
    public void softReimportOfAnUnchangedGzipGuideKeepsOneCopyOfEachProgramme() throws Exception {
        // Two consecutive hour-long programmes, starting at the top of the current hour.
        long hour = 3_600_000L, now = System.currentTimeMillis() / hour * hour;
        String xml = "<tv><channel id=\"a\"><display-name>A</display-name></channel>"
                + "<programme channel=\"a\" start=\"" + xmltvTime(now) + "\" stop=\"" + xmltvTime(now + hour) + "\"><title>One</title></programme>"
                + "<programme channel=\"a\" start=\"" + xmltvTime(now + hour) + "\" stop=\"" + xmltvTime(now + 2 * hour) + "\"><title>Two</title></programme></tv>";
        // The body is gzipped and the path ends in .gz; the import must decode it the same as
        // plain XML.
        java.io.ByteArrayOutputStream gz = new java.io.ByteArrayOutputStream();
        try (java.util.zip.GZIPOutputStream out = new java.util.zip.GZIPOutputStream(gz)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        files.put("/epg.xml.gz", gz.toByteArray());
        ProgramRecord source = newSource("/epg.xml.gz", "full");

        // A full import, then a soft one of the same unchanged body; the count of two below checks
        // that the second run left no duplicates.
        runWork(source, false);
        runWork(source, true);

        List<ProgramEvent> programmes = bg(() -> DatabaseManager.database.epgProgramDao().getProgramsByChannel(source.getId(), "a"));
        assertEquals(2, programmes.size());
        assertEquals("One", programmes.get(0).subtitle);
        ProgramRecord stored = bg(() -> DatabaseManager.database.recordDao().getEntity(source.getId()));
        // The assertions check only that both metrics ids were set to positive values by the runs.
        assertTrue(stored.metrics.sourceId > 0);
        assertTrue(stored.metrics.groupId > 0);
    }

    @Test
    public void aGuideThatCanNoLongerBeDownloadedKeepsItsStoredProgrammes() throws Exception {
        long hour = 3_600_000L, now = System.currentTimeMillis() / hour * hour;
        files.put("/gone.xml", ("<tv><channel id=\"a\"><display-name>A</display-name></channel><programme channel=\"a\" start=\""
                + xmltvTime(now) + "\" stop=\"" + xmltvTime(now + hour) + "\"><title>One</title></programme></tv>").getBytes(StandardCharsets.UTF_8));
        ProgramRecord source = newSource("/gone.xml", "full");
        runWork(source, false);

        // With the body removed the server answers 404; runWork still expects success, and the
        // programme stored by the first run must remain.
        files.remove("/gone.xml");
        runWork(source, false);

        List<ProgramEvent> programmes = bg(() -> DatabaseManager.database.epgProgramDao().getProgramsByChannel(source.getId(), "a"));
        assertEquals(1, programmes.size());
        assertEquals("One", programmes.get(0).subtitle);
    }

    @Test
    public void aManualEpgLinkWinsOverTheNameMatch() throws Exception {
        // Middle of the current hour again; on holds the start and stop attributes and the tag's
        // closing bracket, spliced after each channel id.
        long hour = 3_600_000L, now = System.currentTimeMillis() / hour * hour + hour / 2;
        String on = "\" start=\"" + xmltvTime(now - hour / 2) + "\" stop=\"" + xmltvTime(now + hour / 2) + "\">";
        files.put("/guide.xml", ("<tv><channel id=\"n\"><display-name>News</display-name></channel>"
                + "<channel id=\"s\"><display-name>Sport</display-name></channel>"
                + "<programme channel=\"n" + on + "<title>Headlines</title></programme>"
                + "<programme channel=\"s" + on + "<title>Football</title></programme></tv>").getBytes(StandardCharsets.UTF_8));
        ProgramRecord source = newSource("/guide.xml", "full");
        runWork(source, false);

        ProgramReminder playlist = new ProgramReminder();
        // No tvgId here, so the only link to the guide is the name "News" matching the display
        // name of channel n.
        PlaylistChannel news = new PlaylistChannel.Builder().name("News").build();
        news.stream.url = "http://127.0.0.1/news.ts";
        Playlist channels = new Playlist();
        channels.add(news);
        bg(() -> {
            DatabaseManager.database.playlistDao().insertPlaylist(playlist);
            DatabaseManager.database.channelDao().replaceChannels(playlist.getId(), channels);
            return null;
        });
        // Before any manual link, the name match picks channel n's programme.
        assertEquals("Headlines", onAir(playlist.getId()).subtitle);

        // the EPG-channel picker's answer, as ChannelGridFragment hands it to the channel
        android.content.Intent picked = new android.content.Intent().putExtra("id_epg", source.getId()).putExtra("id_epgchannel", "s");
        // Set by the save callback once the link has been written.
        java.util.concurrent.atomic.AtomicBoolean saved = new java.util.concurrent.atomic.AtomicBoolean();
        // Reloads the stored channel, so the link is applied to the persisted row and not to the
        // in-memory one.
        PlaylistChannel stored = bg(() -> (PlaylistChannel) DatabaseManager.database.channelDao().getChannelsByGroup(playlist.getId()).get(0));
        stored.linkEpgFromIntent(picked, () -> saved.set(true));
        // Pumps the main looper until the callback fires or 5 seconds pass; the loop does not fail
        // on timeout, the assertion after it does.
        for (long end = System.currentTimeMillis() + 5000; !saved.get() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The manual link to channel s now takes precedence over the name match with n.
        assertEquals("Football", onAir(playlist.getId()).subtitle);
    }

    @Test
    public void zippedGuidePrefersRussianTextsAndReadsTimesWithoutZone() throws Exception {
        long hour = 3_600_000L, start = System.currentTimeMillis() / hour * hour;
        // No zone suffix, formatted in the JVM's default zone; asserting start unchanged below
        // means the importer must read zoneless times in that same zone.
        SimpleDateFormat local = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // The Russian and English variants appear in different orders: display name and title put
        // en first, description puts ru first. Picking always the first or always the last variant
        // would fail one assertion.
        String xml = "<tv><channel id=\"c\"><display-name lang=\"en\">First</display-name><display-name lang=\"ru\">Первый</display-name></channel>"
                + "<programme channel=\"c\" start=\"" + local.format(new Date(start)) + "\" stop=\"" + local.format(new Date(start + hour)) + "\">"
                + "<title lang=\"en\">News</title><title lang=\"ru\">Новости</title>"
                + "<desc lang=\"ru\">Кратко</desc><desc lang=\"en\">Short</desc></programme></tv>";
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            // A non-guide entry comes first, so the importer has to look past it to the XML entry.
            out.putNextEntry(new java.util.zip.ZipEntry("readme.txt"));
            out.write("guide inside".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new java.util.zip.ZipEntry("guide.xml"));
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        files.put("/guide.zip", zip.toByteArray());
        ProgramRecord source = newSource("/guide.zip", "full");

        runWork(source, false);

        List<TimeSlot> channels = bg(() -> DatabaseManager.database.channelStore().listBySid(source.getId()));
        assertEquals(1, channels.size());
        assertEquals("Первый", channels.get(0).title);
        List<ProgramEvent> programmes = bg(() -> DatabaseManager.database.epgProgramDao().getProgramsByChannel(source.getId(), "c"));
        assertEquals(1, programmes.size());
        assertEquals("Новости", programmes.get(0).subtitle);
        assertEquals("Кратко", programmes.get(0).desc);
        assertEquals(start, (long) programmes.get(0).startTime);
        assertEquals(start + hour, (long) programmes.get(0).endTime);
    }

    /** What a channel list shows as "now": EpgService bound to the playlist's stored channels. */
    ProgramEvent onAir(long playlistId) throws Exception {
        List<PlaylistChannel> stored = bg(() -> DatabaseManager.database.channelDao().getChannelsByGroup(playlistId));
        EpgService service = new EpgService(1);
        service.bindSource(new Playlist(stored), -1L);
        for (long end = System.currentTimeMillis() + 10000; service.getEpgCache().getValue() == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        service.stopService();
        // Only the first stored channel is looked up; every caller's playlist holds one channel.
        return service.findProgram(stored.get(0).channelKey);
    }
}
