/*
 * Checks the M3U parser against files on disk and a content URI. The first test writes a playlist
 * through Playlist.exportM3u and reads it back; the other tests write hand-made text with awkward
 * line forms. Each test builds a StreamSource from a path or URI, passes it to
 * M3uParser.parsePlaylist and inspects the returned ProgramReminder. In that result, cachedKey
 * holds the guide URL, cache holds the channels in file order, and schedule holds the
 * playlist-wide catchup template. The database is reset before every test because the first test
 * stores a guide record that the export refers to by id.
 */
package app.epg2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.catchup.CatchupMode;
import app.database.DatabaseManager;
import app.defaults.Playlist;
import app.defaults.StreamSource;
import app.model.PlaylistChannel;
import app.model.ProgramRecord;
import app.model.ProgramReminder;

import com.calrinor.iptv.BaseApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** M3U rules: an exported playlist imports back unchanged, and the line forms the parser accepts. */
@RunWith(RobolectricTestRunner.class)
public class M3uParserTest {

    @org.junit.Before
    public void freshDatabase() {
        // Clearing the static makes the next DatabaseManager.getDatabase() call build a new
        // database, so rows from an earlier test cannot carry over.
        DatabaseManager.database = null; // a fresh database in this test's data dir
    }

    @Test
    public void exportedPlaylistImportsBackWithItsAttributes() throws Exception {
        ProgramRecord guide = new ProgramRecord();
        guide.source.url = "http://127.0.0.1/guide.xml";
        // The insert runs on a separate thread and get() blocks until it ends, so the guide row
        // and its generated id exist before exportM3u is given that id.
        Executors.newSingleThreadExecutor().submit(() -> DatabaseManager.getDatabase().recordDao().insert(guide)).get();

        PlaylistChannel news = new PlaylistChannel.Builder().name("News").build();
        news.tvgId = "news.id";
        news.tvgName = "news hd";
        news.channelInfo.logo = "http://127.0.0.1/n.png";
        news.groupTitle = "Info";
        news.stream.url = "http://127.0.0.1/news.ts";
        // News gets catchup mode append, 3 days and a template; the assertions below expect all
        // three back after the round trip.
        news.catchup.setMode(CatchupMode.append, 3, "?t={start}");
        PlaylistChannel music = new PlaylistChannel.Builder().name("Music").build();
        music.stream.url = "http://127.0.0.1/music.ts";
        // Music has 7 days but mode no, and it must import as catchup disabled, so a day count
        // alone does not enable catchup.
        music.catchup.setMode(CatchupMode.no, 7, "");
        Playlist playlist = new Playlist();
        playlist.add(news);
        playlist.add(music);

        File exported = new File(BaseApplication.getFilesRoot(), "roundtrip.m3u");
        playlist.exportM3u(RuntimeEnvironment.getApplication(), "roundtrip", guide.getId());
        // Polls for the exported file for up to 5 s in 20 ms steps, idling the main looper each
        // pass so that work posted there can run; if the file never appears, the assertions below
        // fail.
        for (long end = System.currentTimeMillis() + 5000; !exported.exists() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        ProgramReminder parsed = new M3uParser().parsePlaylist(new StreamSource(exported.getPath()));
        // The guide id passed to exportM3u comes back as that guide's URL.
        assertEquals("http://127.0.0.1/guide.xml", parsed.cachedKey);
        assertEquals(2, parsed.cache.size());
        PlaylistChannel n = parsed.cache.get(0), m = parsed.cache.get(1);
        assertEquals("News", n.channelInfo.title);
        assertEquals("news.id", n.tvgId);
        assertEquals("news hd", n.tvgName);
        assertEquals("http://127.0.0.1/n.png", n.channelInfo.logo);
        assertEquals("Info", n.groupTitle);
        assertEquals("http://127.0.0.1/news.ts", n.stream.url);
        assertEquals("append", n.catchup.modeName);
        assertEquals(3, n.catchup.days);
        assertEquals("?t={start}", n.catchup.customUrl);
        assertTrue(n.catchup.isCatchupEnabled());
        assertFalse(m.catchup.isCatchupEnabled());
        assertEquals("http://127.0.0.1/music.ts", m.stream.url);
    }

    @Test
    public void acceptsQuotedCommasWindowsLineEndsAndTagsBeforeExtinf() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "odd.m3u");
        // The file must be tolerated despite the leading byte-order mark, the CRLF line ends and
        // the quoted comma inside x-tvg-url. The second entry has no #EXTINF, so its #EXTGRP and
        // #EXTVLCOPT lines alone must start a channel, while the comment and the non-URL line at
        // the end must add none.
        Files.write(file.toPath(), ("\uFEFF#EXTM3U x-tvg-url=\"http://127.0.0.1/a.xml,http://127.0.0.1/b.xml\" catchup-source=\"?s={start}\"\r\n"
                + "#EXTINF:-1 tvg-name=\"A, B\" group-title=\"G1\",Name, with comma\r\n"
                + "http://127.0.0.1/1.ts\r\n"
                + "#EXTGRP:Loose\r\n#EXTVLCOPT:http-referrer=http://127.0.0.1/r\r\n"
                + "http://127.0.0.1/2.ts\r\n"
                + "# a comment\r\nnot a url\r\n").getBytes(StandardCharsets.UTF_8));

        ProgramReminder parsed = new M3uParser().parsePlaylist(new StreamSource(file.getPath()));
        // x-tvg-url lists two guide URLs separated by a comma, and only the first becomes
        // cachedKey.
        assertEquals("http://127.0.0.1/a.xml", parsed.cachedKey);
        assertEquals("?s={start}", parsed.schedule.customUrl);
        assertEquals(2, parsed.cache.size());
        PlaylistChannel first = parsed.cache.get(0), loose = parsed.cache.get(1);
        // The title is everything after the first comma outside quotes, so the comma inside
        // tvg-name does not split the line and the title keeps its own comma.
        assertEquals("Name, with comma", first.channelInfo.title);
        // tvg-name comes back lower-cased, here "A, B" as "a, b".
        assertEquals("a, b", first.tvgName);
        assertEquals("G1", first.groupTitle);
        assertEquals("http://127.0.0.1/1.ts", first.stream.url);
        // The channel without #EXTINF takes its group from #EXTGRP and its referer from the
        // http-referrer option of #EXTVLCOPT.
        assertEquals("Loose", loose.groupTitle);
        assertEquals("http://127.0.0.1/r", loose.stream.referer);
        assertEquals("http://127.0.0.1/2.ts", loose.stream.url);
    }

    @Test
    public void anApostropheInAQuotedAttributeKeepsTheNameAndTheOtherAttributes() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apostrophe.m3u");
        Files.write(file.toPath(), ("#EXTM3U\n#EXTINF:-1 tvg-name=\"Children's TV\" group-title=\"Kids\",Kids TV\n"
                + "http://127.0.0.1/kids.ts\n").getBytes(StandardCharsets.UTF_8));

        // A single quote inside a double-quoted value must not end that value, or the group-title
        // after it and the display name would be lost.
        PlaylistChannel kids = new M3uParser().parsePlaylist(new StreamSource(file.getPath())).cache.get(0);
        assertEquals("Kids TV", kids.channelInfo.title);
        assertEquals("children's tv", kids.tvgName);
        assertEquals("Kids", kids.groupTitle);
    }

    @Test
    public void readsAPlaylistPickedFromAContentUri() {
        android.net.Uri uri = android.net.Uri.parse("content://com.example.files/doc/7");
        // Robolectric's content resolver serves this stream only for the registered URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                new java.io.ByteArrayInputStream("#EXTM3U\n#EXTINF:-1,Picked\nhttp://127.0.0.1/p.ts\n".getBytes(StandardCharsets.UTF_8)));

        ProgramReminder parsed = new M3uParser().parsePlaylist(new StreamSource(uri.toString()));
        assertEquals(1, parsed.cache.size());
        assertEquals("Picked", parsed.cache.get(0).channelInfo.title);
        // An unregistered content URI yields an empty channel list rather than an exception.
        assertEquals(0, new M3uParser().parsePlaylist(new StreamSource("content://com.example.files/doc/none")).cache.size());
    }
}
