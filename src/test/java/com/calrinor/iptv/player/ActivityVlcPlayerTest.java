/*
 * Checks that playing a channel with the "internal_vlc" player argument opens ActivityVlcPlayer,
 * and that the media LibVLC receives carries the channel's URL together with its user-agent and
 * referrer options. The channel is played from a bare host activity. The launch intent this
 * produces is taken from the application's started-activity queue and used to build the player.
 * The main looper is idled before the media is read, so work posted during setup has already run.
 */
package com.calrinor.iptv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.videolan.libvlc.Media;

import app.defaults.Playlist;
import app.defaults.StreamSource;
import app.model.PlaylistChannel;

/** Playing a channel in the VLC player: LibVLC gets the stream with the channel's user agent and referer. */
@RunWith(RobolectricTestRunner.class)
public class ActivityVlcPlayerTest {

    @Test
    public void vlcGetsTheStreamWithTheChannelsUserAgentAndReferer() {
        PlaylistChannel one = new PlaylistChannel();
        one.channelInfo.title = "one";
        one.stream = new StreamSource("http://127.0.0.1:9/live/one.ts", "TestAgent/1.0", "http://portal.test/");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        one.playWithPermission(host, Playlist.ofEntry(one), "internal_vlc", null, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityVlcPlayer screen = Robolectric.buildActivity(ActivityVlcPlayer.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Media media = screen.player.vlcPlayer.getMedia();
        assertEquals(one.stream.url, media.uri.toString());
        // The options list is the failure message, so a mismatch shows every option LibVLC was
        // given.
        assertTrue(media.options.toString(), media.options.contains(":http-user-agent=TestAgent/1.0"));
        assertTrue(media.options.toString(), media.options.contains(":http-referrer=http://portal.test/"));
    }
}
