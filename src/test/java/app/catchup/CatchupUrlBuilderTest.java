/*
 * Asks a channel for catch-up URLs for one fixed programme in each mode, and checks their exact
 * form or, where a part depends on the current time, a pattern. The second test merges
 * playlist-wide defaults into a list through Playlist.numberEntries. A channel without its own
 * mode inherits the defaults' mode and day range. A channel set to "no", or one never merged,
 * stays out of catch-up.
 */
package app.catchup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.defaults.Playlist;
import app.model.PlaylistChannel;
import app.model.ProgramEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Catch-up URLs as the player asks a channel for them, in the modes and with playlist defaults. */
@RunWith(RobolectricTestRunner.class)
public class CatchupUrlBuilderTest {

    /**
     * The live URL already has a query, so modes that add parameters must join them with & rather
     * than ?.
     */
    static final String LIVE = "http://127.0.0.1:8000/live/ch1.m3u8?token=a";
    /**
     * The start in milliseconds, which is 1700000000 seconds in the URLs below.
     */
    static final long START = 1_700_000_000_000L;
    /**
     * One hour, so the end is 1700003600 seconds and the flussonic duration is 3600.
     */
    final ProgramEvent programme = ProgramEvent.ofRange(START, START + 3_600_000L);

    private PlaylistChannel channel(CatchupMode mode, String template) {
        PlaylistChannel channel = new PlaylistChannel.Builder().name("One").build();
        channel.stream.url = LIVE;
        // A null mode leaves catch-up unset so the channel can inherit from the playlist. The
        // middle argument is the day count, as the 2-day range checked below shows.
        if (mode != null) channel.catchup.setMode(mode, 3, template);
        return channel;
    }

    @Test
    public void buildsTheUrlOfEachMode() {
        // The template's leading ? becomes & because the live URL has a query, and {start} and
        // {end} become epoch seconds.
        assertEquals(LIVE + "&utc=1700000000&end=1700003600",
                channel(CatchupMode.append, "?utc={start}&end={end}").buildCatchupUrl(programme, 0));
        // A 60 000 ms offset moves utc to 1700000060, and lutc is the current time in ten-digit
        // seconds, hence the pattern.
        assertTrue(channel(CatchupMode.shift, "").buildCatchupUrl(programme, 60_000L)
                .matches("\\Q" + LIVE + "\\E&utc=1700000060&lutc=\\d{10}"));
        assertTrue(channel(CatchupMode.timeshift, "").buildCatchupUrl(programme, 0)
                .matches("\\Q" + LIVE + "\\E&timeshift=1700000000&timenow=\\d{10}"));
        // Offset modes replace the live query with a single offset parameter, and offset_negative
        // gives it a leading minus.
        assertTrue(channel(CatchupMode.offset, "").buildCatchupUrl(programme, 0)
                .matches("http://127\\.0\\.0\\.1:8000/live/ch1\\.m3u8\\?offset=\\d+"));
        assertTrue(channel(CatchupMode.offset_negative, "").buildCatchupUrl(programme, 0)
                .matches("http://127\\.0\\.0\\.1:8000/live/ch1\\.m3u8\\?offset=-\\d+"));
        // Flussonic puts -start-durationSeconds before the extension and keeps the query.
        assertEquals("http://127.0.0.1:8000/live/ch1-1700000000-3600.m3u8?token=a",
                channel(CatchupMode.flussonic, "").buildCatchupUrl(programme, 0));
        // Here {duration} yields 3600000 rather than 3600, and {url_domain} keeps only scheme,
        // host and port.
        assertEquals("http://127.0.0.1:8000/arc/1700000000/3600000",
                channel(CatchupMode.custom, "{url_domain}/arc/${start}/{duration}").buildCatchupUrl(programme, 0));
        // auto without a template plays the live URL
        assertEquals(LIVE, channel(CatchupMode.auto, "").buildCatchupUrl(programme, 0));
    }

    @Test
    public void channelsInheritThePlaylistSettingsUnlessTurnedOff() {
        CatchupSettings playlistDefaults = new CatchupSettings();
        playlistDefaults.setMode(CatchupMode.flussonic, 2, "");
        PlaylistChannel inheriting = channel(null, null), off = channel(CatchupMode.no, "");
        Playlist playlist = new Playlist();
        playlist.add(inheriting);
        playlist.add(off);
        // Merges the defaults into each entry, and the inheriting channel takes flussonic with 2
        // days from them.
        Playlist.numberEntries(playlist, playlistDefaults);

        assertEquals("http://127.0.0.1:8000/live/ch1-1700000000-3600.m3u8?token=a", inheriting.buildCatchupUrl(programme, 0));
        assertTrue(inheriting.isOnDashboard());
        long now = System.currentTimeMillis();
        // Two days is 48 hours: 36 hours back lies inside the range and 60 hours back lies
        // outside.
        assertTrue(inheriting.isInCatchupRange(now - 36 * 3_600_000L));
        assertFalse(inheriting.isInCatchupRange(now - 60 * 3_600_000L));
        // An explicit "no" is kept over the playlist default.
        assertFalse(off.isOnDashboard());

        // a channel never merged with playlist settings keeps its own (turned-off) state
        PlaylistChannel alone = channel(CatchupMode.no, "");
        assertFalse(alone.isInCatchupRange(System.currentTimeMillis() - 1000));
        assertFalse(alone.isInCatchup(ProgramEvent.ofRange(System.currentTimeMillis() - 60_000, System.currentTimeMillis())));
    }
}
