/*
 * Runs ActivityExoPlayer against a local HTTP stream server. Each test starts a channel the way a
 * channel list does, then checks the request the player sends: its path and query, User-Agent and
 * Referer. It also checks how the screen reacts to keys, lifecycle changes, catch-up, ads and a
 * failed stream. The server logs every request into a queue. It answers .m3u8 paths at once with a
 * 404 and holds every other response open until teardown releases a latch, so the player stays
 * loading. nextRequest reads that queue while it advances the main looper.
 */
package com.calrinor.iptv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.MediaItem;
import androidx.recyclerview.widget.RecyclerView;

import com.calrinor.iptv.AppTesting;
import com.calrinor.iptv.appconfig.model.AppConfig;
import com.iptvsharp.app.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import app.backup.IndexedEntry;
import app.catchup.CatchupMode;
import app.catchup.CatchupSettings;
import app.common.AppSettings;
import app.defaults.Playlist;
import app.defaults.StreamSource;
import app.model.PlaylistChannel;
import app.model.ProgramEvent;

/** Playing a channel in the Exo player: player choice, stream request, channel keys, banner, catch-up, ads. */
@RunWith(RobolectricTestRunner.class)
public class ActivityExoPlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each entry holds the request URI, then its User-Agent, then its Referer. A header that was
     * not sent is stored as null.
     */
    private final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
    /**
     * Counted down only in stop(), which releases every response that is being held.
     */
    private final CountDownLatch hold = new CountDownLatch(1);
    private HttpServer server;
    private String base;

    /** A stream server that records each request and keeps it loading until the test ends. */
    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets a new request be served while earlier ones are held. Without it the
        // server's single dispatcher thread would stay blocked on the first held response.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            requests.add(new String[]{exchange.getRequestURI().toString(),
                    exchange.getRequestHeaders().getFirst("User-Agent"), exchange.getRequestHeaders().getFirst("Referer")});
            // Playlist requests fail at once with 404 and no body (length -1). This gives the
            // error test a stream that cannot load.
            if (exchange.getRequestURI().getPath().endsWith(".m3u8")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            try {
                // Held until teardown or for at most 10 seconds. After that, 4 zero bytes are sent
                // and the exchange closes.
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[4]);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Releases the held handlers before the server stops. stop(0) does not wait for open
        // exchanges to finish.
        hold.countDown();
        server.stop(0);
    }

    /**
     * The stream URL is derived from the name: "one" gives base + "/live/one.ts". The channel key
     * is the name's hash code.
     */
    private PlaylistChannel channel(String name, String userAgent, String referer) {
        PlaylistChannel channel = new PlaylistChannel();
        channel.channelInfo.title = name;
        channel.channelKey = name.hashCode();
        channel.stream = new StreamSource(base + "/live/" + name + ".ts", userAgent, referer);
        return channel;
    }

    /**
     * Makes up to 100 rounds. Each round advances the main looper by 100 ms so posted player work
     * can run, then waits up to 100 ms of real time for a logged request. If none arrives, the
     * test fails.
     */
    private String[] nextRequest() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String[] request = requests.poll(100, TimeUnit.MILLISECONDS);
            if (request != null) return request;
        }
        throw new AssertionError("no request reached the stream server");
    }

    /** Plays the first channel of the list in the Exo player, as a channel list does, and opens that screen. */
    private ActivityExoPlayer play(ProgramEvent program, PlaylistChannel... channels) {
        return start(program, channels).get();
    }

    /**
     * Numbers the channels into a playlist and plays the first one from a host activity with the
     * "internal_exo" player name. The player screen is then built from the started intent.
     * Returning the controller lets tests drive the lifecycle.
     */
    private ActivityController<ActivityExoPlayer> start(ProgramEvent program, PlaylistChannel... channels) {
        Playlist playlist = Playlist.numberEntries(new Playlist(Arrays.asList(channels)), new CatchupSettings());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        channels[0].playWithPermission(host, playlist, "internal_exo", program, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityExoPlayer.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityExoPlayer.class, intent).setup();
    }

    /**
     * Sends only the key-down event, then idles the main looper so the work it posts runs.
     */
    private void press(ActivityExoPlayer screen, int keyCode) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The VLC default first opens ActivityVlcPlayer. After switching to the Exo default, the same
     * menu opens ActivityExoPlayer, whose request must carry the channel's own User-Agent and
     * Referer.
     */
    @Test
    public void theSettingPicksThePlayerAndExoRequestsTheStreamWithTheChannelsUserAgentAndReferer() throws Exception {
        PlaylistChannel one = channel("one", "TestAgent/1.0", "http://portal.test/");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppSettings.setPlayerModeDefault("internal_vlc");
        one.showOptionsMenu(host, Playlist.ofEntry(one), one.getPlayerName());
        assertEquals(ActivityVlcPlayer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppSettings.setPlayerModeDefault("internal_exo");
        one.showOptionsMenu(host, Playlist.ofEntry(one), one.getPlayerName());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityExoPlayer.class.getName(), intent.getComponent().getClassName());
        ActivityExoPlayer screen = Robolectric.buildActivity(ActivityExoPlayer.class, intent).setup().get();

        String[] request = nextRequest();
        assertEquals(one.stream.url, screen.player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("/live/one.ts", request[0]);
        assertEquals("TestAgent/1.0", request[1]);
        assertEquals("http://portal.test/", request[2]);
    }

    /**
     * CHANNEL_DOWN moves from channel one to channel two. The banner shows its number "2" and its
     * name. Because two has an empty User-Agent, its request carries the player's default agent.
     * After 5 seconds the banner is removed and the field is cleared. CHANNEL_UP then brings the
     * banner back and returns to channel one.
     */
    @Test
    public void channelKeysSwitchWhileTheStreamLoadsAndTheBannerComesBackAfterHiding() throws Exception {
        ActivityExoPlayer screen = play(null, channel("one", "", ""), channel("two", "", ""), channel("three", "", ""));
        assertEquals("/live/one.ts", nextRequest()[0]);
        assertTrue(String.valueOf(screen.getPlayer().getPlaybackSnapshot().getState()), screen.getPlayer().isActive());

        press(screen, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertTrue(screen.infoFragment.isAdded());
        assertEquals("2", screen.infoFragment.titleText.getText().toString());
        assertEquals("two", screen.infoFragment.descText.getText().toString());
        String[] request = nextRequest();
        assertEquals("/live/two.ts", request[0]);
        assertEquals(AppSettings.getPlayerUserAgent(), request[1]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(screen.infoFragment);
        assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty());

        press(screen, KeyEvent.KEYCODE_CHANNEL_UP);
        assertTrue(screen.infoFragment.isAdded());
        assertEquals("/live/one.ts", nextRequest()[0]);
    }

    /**
     * The program started two hours ago and is rounded down to whole seconds, so start / 1000 is
     * exact. In shift mode the request gets utc set to that start in seconds, followed by an lutc
     * parameter.
     */
    @Test
    public void aPastProgrammePlaysFromTheCatchUpUrl() throws Exception {
        PlaylistChannel one = channel("one", "", "");
        one.catchup.setMode(CatchupMode.shift, 3, "");
        long start = (System.currentTimeMillis() / 1000 - 7200) * 1000;
        play(ProgramEvent.ofRange(start, start + 3600_000), one);
        String path = nextRequest()[0];
        assertTrue(path, path.startsWith("/live/one.ts?utc=" + start / 1000 + "&lutc="));
    }

    /**
     * With the app's internal config the media item has no ads configuration. With ads enabled,
     * period_clicks 1 and a default VAST URL, the next channel's item carries that URL as its ad
     * tag and leaves the MIME type unset.
     */
    @Test
    public void withAdsOffTheStreamPlaysWithoutAnAdAndADueAdIsAnAdTagNotAType() throws Exception {
        IndexedEntry.getInstance().setValue(AppConfig.getInternal(app));
        ActivityExoPlayer screen = play(null, channel("one", "", ""));
        assertEquals("/live/one.ts", nextRequest()[0]);
        assertNull(screen.player.player.getCurrentMediaItem().localConfiguration.adsConfiguration);

        IndexedEntry.getInstance().setValue(AppConfig.getInstance(
                "{\"ads\":{\"enable\":true,\"period_clicks\":1,\"default_vast\":\"" + base + "/vast.xml\"}}"));
        screen = play(null, channel("two", "", ""));
        assertEquals("/live/two.ts", nextRequest()[0]);
        MediaItem item = screen.player.player.getCurrentMediaItem();
        assertEquals(base + "/vast.xml", item.localConfiguration.adsConfiguration.adTagUri.toString());
        assertNull(item.localConfiguration.mimeType);
    }

    /**
     * Pressing 3 shows the number overlay. After 1.5 seconds the overlay hides, the banner shows,
     * and the third channel is requested.
     */
    @Test
    public void aTypedNumberPlaysThatChannelAndItsBannerStays() throws Exception {
        ActivityExoPlayer screen = play(null, channel("one", "", ""), channel("two", "", ""), channel("three", "", ""));
        assertEquals("/live/one.ts", nextRequest()[0]);

        press(screen, KeyEvent.KEYCODE_3);
        assertEquals(View.VISIBLE, screen.numberOverlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(screen.infoFragment.isAdded());
        assertEquals(View.GONE, screen.numberOverlay.getVisibility());
        assertEquals("/live/three.ts", nextRequest()[0]);
    }

    /**
     * Pausing and stopping the screen, then advancing 3 seconds, releases the player. When the
     * screen is restarted the controls are shown, and the play/pause button requests the same
     * stream again.
     */
    @Test
    public void leavingThePlayerStopsTheStreamAndOnReturnTheControlsPlayItAgain() throws Exception {
        ActivityController<ActivityExoPlayer> controller = start(null, channel("one", "", ""));
        ActivityExoPlayer screen = controller.get();
        assertEquals("/live/one.ts", nextRequest()[0]);

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(screen.player.player);

        controller.restart().resume();
        assertTrue(screen.isControlsShown());
        screen.findViewById(R.id.playpause).performClick();
        assertEquals("/live/one.ts", nextRequest()[0]);
    }

    /**
     * In landscape, ENTER opens the channel list. Half a second is advanced so its rows are laid
     * out, and then adapter position 2, the third channel, is clicked.
     */
    @Test
    public void theChannelListOpensInLandscapeDuringPlaybackAndAClickedChannelPlays() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        ActivityExoPlayer screen = play(null, channel("one", "", ""), channel("two", "", ""), channel("three", "", ""));
        assertEquals("/live/one.ts", nextRequest()[0]);

        press(screen, KeyEvent.KEYCODE_ENTER);
        assertTrue(screen.isChannelListShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = screen.findViewById(R.id.recyclerview_listchannels);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("/live/three.ts", nextRequest()[0]);
    }

    /**
     * The channels sit in different groups, and DPAD_CENTER opens the list. The test then waits
     * until AppTesting.draw of the screen finds both channel names.
     */
    @Test
    public void theChannelListShowsTheChannelNames() throws Exception {
        PlaylistChannel news = channel("Newsroom", "", "");
        news.groupTitle = "News";
        PlaylistChannel music = channel("Jukebox", "", "");
        music.groupTitle = "Music";
        ShadowChoreographer.setPaused(true);
        ActivityExoPlayer screen = play(null, news, music);
        assertEquals("/live/Newsroom.ts", nextRequest()[0]);

        press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(screen.isChannelListShown());
        AppTesting.waitFor(() -> AppTesting.draw(screen).containsAll(List.of("Newsroom", "Jukebox")));
    }

    /**
     * The .m3u8 URL gets a 404. The loop runs for up to 100 rounds of 100 ms of looper time plus
     * 50 ms of real time, until the error view appears. Switching to the next channel must request
     * its stream and hide the error view again.
     */
    @Test
    public void aChannelWhosePlaylistIsGoneShowsTheErrorAndTheNextChannelStillPlays() throws Exception {
        PlaylistChannel gone = channel("gone", "", "");
        gone.stream.url = base + "/live/gone.m3u8";
        ActivityExoPlayer screen = play(null, gone, channel("two", "", ""));
        assertEquals("/live/gone.m3u8", nextRequest()[0]);
        for (int i = 0; i < 100 && screen.errorView.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, screen.errorView.getVisibility());

        press(screen, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals("/live/two.ts", nextRequest()[0]);
        assertEquals(View.GONE, screen.errorView.getVisibility());
    }
}
