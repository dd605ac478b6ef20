/*
 * Drives ActivityNotification through its static start entry with an intent shaped like a reminder
 * alarm, then builds the pop-up from the intent that start produced. The first test checks the
 * pop-up's channel, title and description views, and that its open button plays the stored channel
 * in ActivityExoPlayer. The second checks that a channel with no stored id sends the user to the
 * touch channel search and closes the pop-up at once.
 */
package com.calrinor.iptv.ui.touch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.calrinor.iptv.player.ActivityExoPlayer;
import com.iptvsharp.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseManager;
import app.model.PlaylistChannel;

/** The reminder pop-up: shows the programme and opens its channel. */
@RunWith(RobolectricTestRunner.class)
public class ActivityNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Dropping the static database handle keeps this test from reusing the one an earlier test
        // left behind.
        DatabaseManager.database = null;
    }

    @Test
    public void showsTheReminderAndOpensItsChannel() {
        PlaylistChannel news = TouchTesting.channel("News One");
        TouchTesting.storePlaylist("Mine", news);
        // The extras of the reminder's alarm, as NotificationReceiver hands them on.
        Intent alarm = new Intent().putExtra("sid_playlistchannel", news.getId())
                .putExtra("name_channel", "News One").putExtra("title", "Evening news")
                .putExtra("description", "Today's events").putExtra("time_start", 0L).putExtra("time_end", 0L);
        // Building the pop-up from the intent start produced covers the extras start forwards, not
        // only those of the alarm.
        ActivityNotification.start(app, alarm);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityNotification popup = Robolectric.buildActivity(ActivityNotification.class, intent).setup().get();
        assertEquals("News One", ((TextView) popup.findViewById(R.id.channel)).getText().toString());
        assertEquals("Evening news", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        assertEquals("Today's events", ((TextView) popup.findViewById(R.id.description)).getText().toString());

        popup.findViewById(R.id.open).performClick();
        // Opening the channel completes asynchronously, so the test polls with peek, which leaves
        // the start queued for the get below.
        TouchTesting.waitFor(() -> shadowOf(popup).peekNextStartedActivity() != null);
        assertEquals(ActivityExoPlayer.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownChannelIsSearchedByName() {
        // No sid_playlistchannel extra is given, so only the name is left to find the channel by.
        Intent alarm = new Intent().putExtra("name_channel", "Gone TV").putExtra("title", "Show");
        ActivityNotification.start(app, alarm);
        ActivityNotification popup = Robolectric.buildActivity(ActivityNotification.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // commit writes synchronously, so the preference holds before the tap reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("mode_app", false).commit();
        popup.findViewById(R.id.open).performClick();
        Intent search = shadowOf(popup).getNextStartedActivity();
        assertEquals(ActivityTouchSearchPlaylistChannel.class.getName(), search.getComponent().getClassName());
        assertTrue(popup.isFinishing());
    }
}
