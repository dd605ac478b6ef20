/*
 * Drives the TV guide path end to end under Robolectric. setUp starts a fresh app and a local HTTP
 * server that hands out a two-channel XMLTV document. The test stores a ProgramRecord pointing at
 * that server, triggers its import and waits for the import to finish. It then starts the main
 * activity, clicks the dashboard card of DashboardSection.listepg, follows each started intent
 * through the sources grid to the EPG grid, and checks the drawn text. tearDown stops the server
 * and releases the app, so the next setUp's freshApp and serve start from nothing.
 */
package com.calrinor.iptv.ui.tv.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.calrinor.iptv.AppTesting;
import com.calrinor.iptv.ui.tv.fragments.FragmentTvVerticalGrid;
import com.iptvsharp.app.R;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dashboard.model.DashboardCard;
import app.database.DatabaseManager;
import app.defaults.DashboardSection;
import app.epg.EpgClearDialogs;
import app.model.ProgramRecord;
import app.search.DashboardFragment;

/** The TV EPG grid of a source, reached from the dashboard, on a guide the app imports from a local server. */
@RunWith(RobolectricTestRunner.class)
public class TvEpgTest {

    /**
     * Created anew in each setUp and stopped in tearDown; the test reads its bound port to build
     * the guide URL, so the source can only be built after setUp has run.
     */
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppTesting.freshApp();
        // The guide holds two channels and no programmes; the test expects exactly these two
        // display names and a "2 items" count.
        byte[] guide = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tv><channel id=\"news.id\"><display-name>News 24</display-name></channel>"
                + "<channel id=\"sport.id\"><display-name>Sport One</display-name></channel></tv>").getBytes(StandardCharsets.UTF_8);
        server = AppTesting.serve("/guide.xml", () -> guide);
    }

    @After
    public void tearDown() {
        server.stop(0);
        AppTesting.releaseApp();
    }

    /** Clicks the card of this type on the dashboard, as the D-pad centre on it does. */
    static void clickCard(DashboardFragment dashboard, DashboardSection type) {
        // Scans every row and every card in order and clicks the first DashboardCard whose type
        // matches. Rows are cast to ListRow, so a row of another kind would throw
        // ClassCastException. If nothing matches, the AssertionError below names the type.
        for (int r = 0; r < dashboard.rowsAdapter.size(); r++) {
            ListRow row = (ListRow) dashboard.rowsAdapter.get(r);
            ObjectAdapter cards = row.getAdapter();
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i) instanceof DashboardCard && ((DashboardCard) cards.get(i)).getType() == type) {
                    // Only the item and the row are passed; both view holders are null, so a
                    // listener that reads them would fail here.
                    dashboard.getOnItemViewClickedListener().onItemClicked(null, cards.get(i), null, row);
                    return;
                }
            }
        }
        throw new AssertionError("no card " + type);
    }

    @Test
    public void theEpgGridOfASourceShowsItsChannels() {
        ProgramRecord source = new ProgramRecord();
        source.url = "TV Guide"; // the name, as the editor keeps it
        source.channelId = "full";
        // The port is the one the server bound in setUp, so the import reads the guide served from
        // memory.
        source.source.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/guide.xml";
        TvTesting.db(() -> DatabaseManager.getDatabase().getRecordDao().insertWithTransaction(source));
        EpgClearDialogs.updateEpgFor(source.getId(), false); // the source's "update" action
        // The import runs in the background; opening the screens before it is done would show the
        // source with no channels.
        TvTesting.waitFor(AppTesting::epgImportsDone);

        ActivityTvMain main = AppTesting.startShown(ActivityTvMain.class, null);
        DashboardFragment dashboard = (DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // "Modes" in the drawn text is taken as the sign that the dashboard rows are bound, so
        // clickCard can find the cards.
        TvTesting.waitFor(() -> AppTesting.draw(main).contains("Modes"));
        clickCard(dashboard, DashboardSection.listepg);
        // The card click only records an intent on the shadow; startShown builds the sources
        // activity from it.
        ActivityTvFragments sources = AppTesting.startShown(ActivityTvFragments.class, shadowOf(main).getNextStartedActivity());
        TvTesting.waitFor(() -> AppTesting.draw(sources).contains("TV Guide"));
        FragmentTvVerticalGrid grid = (FragmentTvVerticalGrid) sources.getSupportFragmentManager().findFragmentById(R.id.container);
        // Clicks every ProgramRecord in the grid; with one source stored that is one click, so
        // getNextStartedActivity below reads that source's EPG intent.
        for (int i = 0; i < grid.mAdapter.size(); i++) {
            if (grid.mAdapter.get(i) instanceof ProgramRecord) {
                grid.getOnItemViewClickedListener().onItemClicked(null, grid.mAdapter.get(i), null, null);
            }
        }
        ActivityTvFragments epg = AppTesting.startShown(ActivityTvFragments.class, shadowOf(sources).getNextStartedActivity());
        TvTesting.waitFor(() -> AppTesting.draw(epg).contains("Sport One"));
        List<String> shown = AppTesting.draw(epg);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("TV Guide", "News 24", "Sport One")));
        // The count text starts with "2 items", matching the two channels of the guide.
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.startsWith("2 items")));
    }
}
