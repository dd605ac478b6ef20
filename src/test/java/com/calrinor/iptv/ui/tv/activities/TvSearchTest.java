/*
 * Robolectric tests that reach the TV search screen three ways: from the dashboard's programme
 * entry, through ActivityTvSearch.startSearch with a preset query, and from a playlist's channel
 * grid. Each test writes its rows into the app database, through TvTesting.db or
 * TvTesting.addPlaylist, before any screen starts, so the search runs over data that already
 * exists. Results are checked either in the text list that AppTesting.draw returns or directly in
 * the fragment's channelsRow adapter. WorkManager is set up before every test because these
 * screens are started without the app's usual startup.
 */
package com.calrinor.iptv.ui.tv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.leanback.widget.ObjectAdapter;

import com.calrinor.iptv.AppTesting;
import com.calrinor.iptv.BaseApplication;
import com.iptvsharp.app.R;

import app.database.DatabaseManager;
import app.model.PlaylistChannel;
import app.model.ProgramEvent;
import app.model.ProgramReminder;
import app.model.TimeSlot;
import app.search.TvSearchFragment;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TV search: ActivityTvSearch.startSearch opens the search screen, which finds a channel by name. */
@RunWith(RobolectricTestRunner.class)
public class TvSearchTest {

    @Before
    public void setUp() {
        // Must run before any activity starts. In a later test WorkManager is already set up,
        // getInstance succeeds and nothing changes.
        TvTesting.startWorkManager();
    }

    @Test
    public void programmeSearchFromTheDashboardShowsTheProgrammeAndItsChannel() {
        // The programme runs for 3600000 ms, one hour, from the app's own clock reading rather
        // than from System time.
        long now = BaseApplication.getCurrentTime();
        TvTesting.db(() -> {
            TimeSlot channel = new TimeSlot(5L); // of the EPG source 5
            channel.channelName = "news1.de";
            channel.title = "News One";
            DatabaseManager.getDatabase().getEpgStore().saveAll(Collections.singletonList(channel));
            ProgramEvent programme = new ProgramEvent(5L);
            // The programme's title is the same text as the channel's channelName. The last
            // assertions expect the screen to show the channel's title "News One" and never the
            // raw text "news1.de".
            programme.title = "news1.de";
            programme.subtitle = "Evening Report";
            programme.startTime = now;
            programme.endTime = now + 3600000;
            DatabaseManager.getDatabase().getEpgProgramDao().insertPrograms(Collections.singletonList(programme));
            // db takes a Callable, so the block has to return a value even though nothing is used.
            return null;
        });
        ActivityTvMain main = AppTesting.startShown(ActivityTvMain.class, null);
        // Waits until the dashboard has drawn the programme-search entry; tapping any earlier
        // would find no such text.
        TvTesting.waitFor(() -> AppTesting.draw(main).contains(main.getString(R.string.of_program)));
        AppTesting.tap(main, main.getString(R.string.of_program));
        // Under Robolectric the tap only records the intent, so the search activity is started by
        // hand from that intent below.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityTvSearch.class.getName(), started.getComponent().getClassName());

        ActivityTvSearch search = AppTesting.startShown(ActivityTvSearch.class, started);
        AppTesting.draw(search); // the query is typed once the screen shows
        ((TvSearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.container)).setSearchQuery("evening", true);
        // The lowercase query "evening" is expected to find the programme whose subtitle is
        // "Evening Report".
        TvTesting.waitFor(() -> AppTesting.draw(search).contains("Evening Report"));
        List<String> shown = AppTesting.draw(search);
        assertTrue(shown.contains("News One"));
        assertFalse(shown.contains("news1.de"));
    }

    @Test
    public void searchFindsAChannelByName() {
        // Only "Kika" contains the query "kik"; "News" is there to prove that non-matching
        // channels are left out.
        TvTesting.addPlaylist("Kids", "News", "Kika");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTvSearch.startSearch(caller, "kik", 2);
        // The intent started by startSearch is read from the application's shadow, not from the
        // caller activity's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Started without a window, so the screen's endless animations cannot keep the looper
        // busy.
        ActivityTvSearch search = TvTesting.startUndrawn(ActivityTvSearch.class, started);
        TvSearchFragment fragment = (TvSearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.container);

        // channelsRow stays null until the search has produced its channel row.
        TvTesting.waitFor(() -> fragment.channelsRow != null);
        ObjectAdapter found = fragment.channelsRow.getAdapter();
        // Requiring at least one hit keeps the loop below from passing on an empty result.
        assertTrue(found.size() > 0);
        for (int i = 0; i < found.size(); i++) {
            assertEquals("Kika", ((PlaylistChannel) found.get(i)).channelInfo.title);
        }
    }

    @Test
    public void theSearchOfAPlaylistsChannelGridFindsItsChannelsByName() {
        // Two of the three channel names start with "Zeta"; "Omega" must be filtered out.
        ProgramReminder playlist = TvTesting.addPlaylist("Mix", "Zeta Alpha", "Zeta Beta", "Omega");
        // The "type" and "object" extras open this playlist's channel grid, the playlist being
        // given by its database id.
        ActivityTvFragments grid = AppTesting.startShown(ActivityTvFragments.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityTvFragments.class).putExtra("type", 3).putExtra("object", playlist.getId()));
        TvTesting.waitFor(() -> AppTesting.draw(grid).contains("Omega"));
        shadowOf(grid).getNextStartedActivity(); // (a playlist with a source asks for storage access on opening)
        // The storage request was taken off the queue above, so the next started activity is the
        // search that orb1 opens.
        grid.findViewById(R.id.orb1).performClick();
        ActivityTvSearch search = AppTesting.startShown(ActivityTvSearch.class, shadowOf(grid).getNextStartedActivity());

        submit(search, "zeta");
        TvTesting.waitFor(() -> AppTesting.draw(search).contains("Zeta Alpha"));
        List<String> shown = AppTesting.draw(search);
        // shown.toString() is the failure message, so it lists everything that was drawn.
        // "Channels(2)" is the header counting the two Zeta hits.
        assertTrue(shown.toString(), shown.containsAll(List.of("Zeta Beta", "Channels(2)")));
        assertFalse(shown.contains("Omega"));

        // A second query on the same screen must replace the earlier hits: the no_data text
        // appears and "Zeta Alpha" is gone.
        submit(search, "xyz");
        TvTesting.waitFor(() -> AppTesting.draw(search).contains(search.getString(R.string.no_data)));
        assertFalse(AppTesting.draw(search).contains("Zeta Alpha"));
    }

    /** Types the query into the search box and sends it with the keyboard's search key. */
    private static void submit(ActivityTvSearch search, String query) {
        TextView box = search.findViewById(R.id.lb_search_text_editor);
        box.setText(query);
        // Calling onEditorAction with IME_ACTION_SEARCH fires the box's editor-action handling, as
        // pressing the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
