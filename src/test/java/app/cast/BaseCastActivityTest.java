/*
 * Checks that the touch screens and the player keep running when no cast framework is present. A
 * caller activity starts each screen through its static start method, and the intent it fired is
 * read back and used to build that screen. The cast menu item must still carry a
 * MediaRouteActionProvider. In the player, the cast context is null and casting is not allowed.
 * Casting a channel still fills the media info but opens no dialog, and the full lifecycle runs to
 * destroy without failing.
 */
package app.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.app.MediaRouteActionProvider;

import com.calrinor.iptv.AppTesting;
import com.calrinor.iptv.player.ActivityExoPlayer;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchBookmarks;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchHistory;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchPlaylistChannels;
import com.iptvsharp.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import app.database.DatabaseManager;
import app.defaults.Playlist;
import app.defaults.StreamSource;
import app.model.PlaylistChannel;
import app.model.ProgramReminder;

/** Without a cast framework (no Play services here) the screens run on and casting is a no-op. */
@RunWith(RobolectricTestRunner.class)
public class BaseCastActivityTest {

    /** Builds, starts and draws the screen the caller started last, and returns its toolbar's cast item. */
    private static MenuItem castItem(Activity caller, Class<? extends Activity> screen) {
        // The intent comes from the caller's shadow, so the screen is built with the same extras
        // its start method put in, such as the playlist id.
        Activity shown = Robolectric.buildActivity(screen, shadowOf(caller).getNextStartedActivity()).setup().get();
        AppTesting.draw(shown);
        // findItem returns null when the menu has no cast item, and the caller's instanceof check
        // then fails.
        return ((Toolbar) shown.findViewById(R.id.toolbar)).getMenu().findItem(R.id.cast);
    }

    @Test
    public void theTouchScreensThatCastAChannelHoldTheCastButtonInTheirMenu() throws Exception {
        ProgramReminder playlist = new ProgramReminder();
        playlist.programId = "Mine";
        playlist.channel.url = "/mine.m3u";
        // Inserting through Room must happen off the main thread.
        AppTesting.offMain(() -> {
            DatabaseManager.getDatabase().playlistDao().insertPlaylist(playlist);
            return null;
        });
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With the choreographer paused, frame callbacks don't run on their own, so the screens
        // are drawn only where castItem calls draw.
        ShadowChoreographer.setPaused(true);

        // Passes the id read after the insert, so the channel screen opens a playlist that exists.
        ActivityTouchPlaylistChannels.start(caller, playlist.getId());
        assertTrue(MenuItemCompat.getActionProvider(castItem(caller, ActivityTouchPlaylistChannels.class)) instanceof MediaRouteActionProvider);
        ActivityTouchBookmarks.start(caller);
        assertTrue(MenuItemCompat.getActionProvider(castItem(caller, ActivityTouchBookmarks.class)) instanceof MediaRouteActionProvider);
        ActivityTouchHistory.start(caller);
        assertTrue(MenuItemCompat.getActionProvider(castItem(caller, ActivityTouchHistory.class)) instanceof MediaRouteActionProvider);
    }

    @Test
    public void aScreenStartsWithoutACastSessionAndCastingAChannelDoesNothing() {
        PlaylistChannel channel = new PlaylistChannel();
        channel.channelInfo.title = "One";
        channel.stream = new StreamSource("http://127.0.0.1:9/live.ts");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // startPlayer sends its intent through the host, and the controller below builds the
        // player from the intent recorded on the application's shadow.
        ActivityExoPlayer.startPlayer(host, channel, Playlist.ofEntry(channel), null);
        ActivityController<ActivityExoPlayer> controller = Robolectric.buildActivity(ActivityExoPlayer.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ActivityExoPlayer main = controller.get();
        // No cast framework means no cast context, and isCastAllowed stays false.
        assertNull(main.castContext);
        assertFalse(main.isCastAllowed());

        // The latest dialog is captured first, so the check below shows that casting opened no new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        channel.castToDevice(main, null);
        // Even without a session, castToDevice sets the media info, with the stream URL as its
        // content id.
        assertEquals("http://127.0.0.1:9/live.ts", main.getMediaInfo().getContentId());
        assertSame(before, ShadowDialog.getLatestDialog());

        // Pausing, resuming and then tearing down shows that the lifecycle callbacks cope with a
        // null cast context.
        controller.pause().resume().pause().stop().destroy();
    }
}
