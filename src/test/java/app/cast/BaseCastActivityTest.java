package app.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.calrinor.iptv.player.ActivityExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import app.defaults.Playlist;
import app.defaults.StreamSource;
import app.model.PlaylistChannel;

/** Without a cast framework (no Play services here) the screens run on and casting is a no-op. */
@RunWith(RobolectricTestRunner.class)
public class BaseCastActivityTest {

    @Test
    public void aScreenStartsWithoutACastSessionAndCastingAChannelDoesNothing() {
        PlaylistChannel channel = new PlaylistChannel();
        channel.channelInfo.title = "One";
        channel.stream = new StreamSource("http://127.0.0.1:9/live.ts");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityExoPlayer.startPlayer(host, channel, Playlist.ofEntry(channel), null);
        ActivityController<ActivityExoPlayer> controller = Robolectric.buildActivity(ActivityExoPlayer.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ActivityExoPlayer main = controller.get();
        assertNull(main.castContext);
        assertFalse(main.isCastAllowed());

        Dialog before = ShadowDialog.getLatestDialog();
        channel.castToDevice(main, null);
        assertEquals("http://127.0.0.1:9/live.ts", main.getMediaInfo().getContentId());
        assertSame(before, ShadowDialog.getLatestDialog());

        controller.pause().resume().pause().stop().destroy();
    }
}
