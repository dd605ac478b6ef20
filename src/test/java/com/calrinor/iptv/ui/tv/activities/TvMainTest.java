/*
 * Starts ActivityTvMain and ActivityTvGuidedStep under Robolectric and checks what the dashboard
 * binds and draws. The dashboard fills its rows asynchronously, so the tests wait until
 * epgRowHolder is set before reading the cards. One test clears the cached TvThemeColors first, so
 * the colours are read again from this activity's theme. The premium test draws a guided step and
 * checks its text.
 */
package com.calrinor.iptv.ui.tv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.TypedValue;

import androidx.leanback.widget.ObjectAdapter;

import com.calrinor.iptv.AppTesting;
import com.calrinor.iptv.ui.tv.views.TitleViewTvBase;
import com.iptvsharp.app.R;

import app.common.TvThemeColors;
import app.model.ProgramReminder;
import app.search.DashboardFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The TV main screen: started with its manifest theme, it shows the dashboard rows. */
@RunWith(RobolectricTestRunner.class)
public class TvMainTest {

    @Before
    public void setUp() {
        TvTesting.startWorkManager();
    }

    @Test
    public void mainScreenShowsTheDashboardRowsWithAPlaylistCard() {
        ProgramReminder playlist = new ProgramReminder();
        playlist.locked = true; // on the dashboard
        TvTesting.addPlaylist(playlist, "Home", "News");
        // Started undrawn, because this test reads adapters and theme attributes, not drawn text.
        ActivityTvMain main = TvTesting.startUndrawn(ActivityTvMain.class, null);
        // Theme.TV from the manifest supplies the attributes the dashboard cards resolve.
        assertTrue(main.getTheme().resolveAttribute(R.attr.arrayDashboardCardColors, new TypedValue(), true));

        DashboardFragment dashboard = (DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(dashboard);
        // Both conditions are needed: rows can exist before the EPG row holder is assigned, and
        // reading its adapter while it is null would throw.
        TvTesting.waitFor(() -> dashboard.rowsAdapter.size() > 0 && dashboard.epgRowHolder != null);
        assertNotNull(dashboard.playlistRow); // the modes row
        ObjectAdapter cards = dashboard.epgRowHolder.getAdapter();
        boolean found = false;
        // Checks every card, not just the first, for the stored playlist named "Home".
        for (int i = 0; i < cards.size(); i++) {
            found |= cards.get(i) instanceof ProgramReminder && "Home".equals(((ProgramReminder) cards.get(i)).programId);
        }
        assertTrue(found);
    }

    @Test
    public void premiumScreenOfTheDashboardCardShowsNoPlaceholderGuidance() {
        // As the premium card opens it (ActivityTvGuidedStep.launchType2), before an action takes focus.
        ActivityTvGuidedStep premium = TvTesting.startUndrawn(ActivityTvGuidedStep.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityTvGuidedStep.class).putExtra("type", 2));
        // The drawn text must include the restore-premium string and must not include "Empty".
        List<String> shown = AppTesting.draw(premium);
        assertTrue(shown.contains(premium.getString(R.string.restore_premium)));
        assertFalse(shown.contains("Empty"));
    }

    @Test
    public void dashboardDrawsItsHeadersAndRowsInTheTvThemeColours() {
        TvThemeColors.instance = null; // read from the theme once a process, as at a start
        ProgramReminder playlist = new ProgramReminder();
        playlist.locked = true; // on the dashboard
        TvTesting.addPlaylist(playlist, "Home", "News");
        // Unlike the first test, this one starts the activity shown, because its text and colours
        // are read from drawn views.
        ActivityTvMain main = AppTesting.startShown(ActivityTvMain.class, null);
        DashboardFragment dashboard = (DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        TvTesting.waitFor(() -> dashboard.epgRowHolder != null);

        List<String> shown = AppTesting.draw(main);
        assertTrue(shown.contains(main.getString(R.string.playlists)));
        assertTrue(shown.contains("Home"));
        // Both the brand colour and the search orb colour come from the TV theme colours rebuilt
        // after the reset above.
        assertEquals(main.getColor(R.color.tv_menu_background), dashboard.getBrandColor());
        assertEquals(main.getColor(R.color.tv_orb), ((TitleViewTvBase) dashboard.getTitleView()).getSearchAffordanceColors().color);
    }
}
