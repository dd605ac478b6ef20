/*
 * Drives the touch UI's wizards screen under Robolectric. openWizards walks from the launcher to
 * the wizards list, addFromUrl feeds a URL into the add dialog, and openWizard opens one wizard's
 * tabbed screen. The server from AppTesting answers /home.lidwizard with the current value of
 * served, which tests replace to change what the app downloads. Visibility checks go through
 * shown, which keeps only the texts of visible views lying inside their ancestors' clipped area,
 * so pager pages kept off screen do not count. Each test starts from freshApp and ends by stopping
 * the server and releasing the app.
 */
package com.calrinor.iptv.ui.touch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calrinor.iptv.AppTesting;
import com.iptvsharp.app.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.database.DatabaseManager;
import app.defaults.DashboardSection;

/** The wizards screen, run from the touch start: added from a URL, opened on its tabs, updated. */
@RunWith(RobolectricTestRunner.class)
public class TouchWizardsTest {

    /** A wizard file as WizardParser reads it: two playlists, one EPG source, two links. */
    public static final String WIZARD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<wizard>"
            + "<info><version>1</version><name>Home TV</name><comment>Family sources</comment></info>"
            + "<playlists><playlist><name>News list</name><url>http://127.0.0.1:9/news.m3u</url><group>news</group></playlist>"
            + "<playlist><name>Film list</name><url>http://127.0.0.1:9/film.m3u</url></playlist></playlists>"
            + "<epgs><epg><name>Home guide</name><url>http://127.0.0.1:9/guide.xml</url></epg></epgs>"
            + "<links><link><name>Home page</name><url>http://127.0.0.1:9/</url></link>"
            + "<link><name>Help page</name><url>http://127.0.0.1:9/help</url></link></links></wizard>";

    private HttpServer server;
    /**
     * Body returned for /home.lidwizard; volatile because the server thread reads it while a test
     * replaces it between downloads.
     */
    private volatile String served = WIZARD;

    @Before
    public void setUp() throws Exception {
        AppTesting.freshApp();
        // The body is read from served inside a lambda, so a test can change what later downloads
        // return after the server has started.
        server = AppTesting.serve("/home.lidwizard", () -> served.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        server.stop(0);
        AppTesting.releaseApp();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** From the launcher: touch mode, dashboard menu Add → Wizards, then the wizards card. */
    public static ActivityTouchMain openWizards() throws InterruptedException {
        ActivityTouchMain main = TouchTesting.startTouch();
        AppTesting.draw(main);
        shadowOf(main).clickMenuItem(-DashboardSection.wizard.ordinal());
        AppTesting.draw(main);
        AppTesting.tap(main, "WIZARDS");
        // Waits until the list is drawn and its loading text is gone, so callers see the final
        // rows, such as "No data" for an empty list.
        AppTesting.waitFor(() -> AppTesting.draw(main).contains("Wizards") && !shown(main).contains(main.getString(R.string.loading)));
        return main;
    }

    /** Taps the row of the wizards list with this title and returns the wizard screen it opens, drawn. */
    public static ActivityTouchWizard openWizard(ActivityTouchMain main, String title) throws InterruptedException {
        AppTesting.tap(main, title);
        // The tap only records the intent it started; the wizard activity is built by hand from
        // that intent and then set up.
        ActivityTouchWizard wizard = Robolectric.buildActivity(ActivityTouchWizard.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Ready once the title is drawn and the tab bar is on screen.
        AppTesting.waitFor(() -> AppTesting.draw(wizard).contains(title) && wizard.tabLayout.isShown());
        return wizard;
    }

    /** Waits until the screen shows the text. */
    public static void waitForShown(Activity activity, String text) throws InterruptedException {
        AppTesting.waitFor(() -> {
            AppTesting.draw(activity);
            return shown(activity).contains(text);
        });
    }

    /** The texts drawn inside the window, leaving out what the pager keeps off screen. */
    public static List<String> shown(Activity activity) {
        List<String> texts = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        collect(root, new Rect(0, 0, root.getWidth(), root.getHeight()), texts);
        return texts;
    }

    /** Walks the views that are visible and inside the area left by their parents (in the parent's terms). */
    private static void collect(View view, Rect area, List<String> texts) {
        // Bounds in the parent's coordinates. intersect both tests for overlap and clips visible
        // to area, so an invisible or fully clipped view is skipped together with its whole
        // subtree.
        Rect visible = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        if (view.getVisibility() != View.VISIBLE || !visible.intersect(area)) {
            return;
        }
        // Moves the clipped rectangle into this view's own coordinates, scroll included, to serve
        // as the children's area. For example, a view at left 100, scrollX 0, clipped to 100..300,
        // gives its children 0..200.
        visible.offset(view.getScrollX() - view.getLeft(), view.getScrollY() - view.getTop());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Only ViewGroups have children to visit; for other views the loop body never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), visible, texts);
        }
    }

    /** Menu "add from URL": types the URL into the dialog and confirms. */
    private static void addFromUrl(ActivityTouchMain main, String url) {
        // Opens the add-from-URL dialog through the activity's options menu.
        shadowOf(main).clickMenuItem(R.id.add_url);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> fields = new ArrayList<>();
        // the field comes filled with "http://"
        dialog.getWindow().getDecorView().findViewsWithText(fields, "http://", View.FIND_VIEWS_WITH_TEXT);
        ((EditText) fields.get(0)).setText(url);
        // Confirming starts validation and download; the outcome arrives later, so callers wait
        // for a toast or a row.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTesting.draw(main);
    }

    private static int storedWizards() throws Exception {
        // Counts the stored wizard rows off the main thread through the wizard DAO's
        // findAllPlaylists.
        return AppTesting.offMain(() -> DatabaseManager.getDatabase().wizardDao().findAllPlaylists().size());
    }

    private static String lastToast() {
        // Reads the text from the message view of the toast's custom layout; null when no toast
        // has been shown yet.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void addFromUrlListsTheWizardAndItsTabsShowItsPlaylistsEpgsAndLinks() throws Exception {
        ActivityTouchMain main = openWizards();
        assertTrue(shown(main).contains("No data"));
        // A bad URL is refused: as typed, or when what it serves is no wizard.
        addFromUrl(main, "http://");
        assertEquals("Url is not valid!", lastToast());
        // A path the server does not serve, so the download fails, the error toast appears and
        // nothing is stored.
        addFromUrl(main, url("/missing.lidwizard"));
        AppTesting.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.toast_wizard_error).equals(lastToast()));
        assertEquals(0, storedWizards());

        addFromUrl(main, url("/home.lidwizard"));
        waitForShown(main, "Home TV");
        assertTrue(shown(main).containsAll(Arrays.asList(url("/home.lidwizard"), "Family sources")));
        assertFalse(shown(main).contains("Never")); // the row shows when the wizard was loaded
        assertEquals(1, storedWizards());

        ActivityTouchWizard wizard = openWizard(main, "Home TV");
        // The playlists tab shows first, with both playlist names visible.
        assertTrue(shown(wizard).containsAll(Arrays.asList("PLAYLISTS", "EPG SOURCES", "LINKS", "News list", "Film list")));
        AppTesting.tap(wizard, "EPG SOURCES");
        waitForShown(wizard, "Home guide");
        // News list is on the playlists page, now scrolled off screen, so shown leaves it out.
        assertFalse(shown(wizard).contains("News list"));
        AppTesting.tap(wizard, "LINKS");
        waitForShown(wizard, "Help page");
        assertTrue(shown(wizard).contains("Home page"));
    }

    /** The wizard file zipped as a folder holding it, as an archiver packs a folder. */
    private static byte[] zippedInAFolder() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // A directory entry, then the file inside it, so the wizard is not at the archive's
            // top level.
            zip.putNextEntry(new ZipEntry("home/"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("home/home.lidwizard"));
            zip.write(WIZARD.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            // Writing to memory does not really throw; wrapping the exception lets the method
            // serve as a body supplier.
            throw new RuntimeException(e);
        }
        return bytes.toByteArray();
    }

    @Test
    public void addFromUrlOfAZippedWizardListsTheWizard() throws Exception {
        // A second server on its own port serves the zip; it is stopped in finally, so a failed
        // assertion does not leave it running.
        HttpServer zipped = AppTesting.serve("/home.zip", TouchWizardsTest::zippedInAFolder);
        try {
            ActivityTouchMain main = openWizards();
            addFromUrl(main, "http://127.0.0.1:" + zipped.getAddress().getPort() + "/home.zip");
            waitForShown(main, "Home TV");
            assertTrue(shown(main).contains("Family sources"));
            assertEquals(1, storedWizards());
        } finally {
            zipped.stop(0);
        }
    }

    /** Taps the link on the shown LINKS tab, confirms the dialog and returns the address the app opens. */
    private static String opened(ActivityTouchWizard wizard, String link) {
        AppTesting.tap(wizard, link);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close before reading which activity was started.
        TouchTesting.waitFor(() -> !dialog.isShowing());
        // The data URI of the next started activity is the address the app opened for the link.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void aLinkOpensItsUrlAfterItsUrlRef() throws Exception {
        // Help page gets the relative url "help" with a url_ref of this server's root, so the
        // expected address is the root plus help, that is url("/help").
        served = WIZARD.replace("<url>http://127.0.0.1:9/help</url>", "<url_ref>" + url("/") + "</url_ref><url>help</url>");
        ActivityTouchMain main = openWizards();
        addFromUrl(main, url("/home.lidwizard"));
        waitForShown(main, "Home TV");
        ActivityTouchWizard wizard = openWizard(main, "Home TV");
        AppTesting.tap(wizard, "LINKS");
        waitForShown(wizard, "Help page");
        assertEquals(url("/help"), opened(wizard, "Help page"));
        // Home page has no url_ref, so its absolute url is opened unchanged.
        assertEquals("http://127.0.0.1:9/", opened(wizard, "Home page"));
    }

    @Test
    public void rowUpdateAfterTheSourceChangedShowsTheNewContents() throws Exception {
        ActivityTouchMain main = openWizards();
        addFromUrl(main, url("/home.lidwizard"));
        waitForShown(main, "Home TV");
        // Changed after the first download: both the comment and one playlist's name differ from
        // the stored copy.
        served = WIZARD.replace("Family sources", "Family and sport").replace("News list", "Sport list");

        // Climbs from the title text to the nearest ancestor that contains the options button,
        // which is the row.
        View row = AppTesting.findText(main.getWindow().getDecorView(), "Home TV");
        while (row.findViewById(R.id.options) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.options).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The options menu opens in its own window; the last view the window manager added is
        // taken as that popup.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        View popup = windows.get(windows.size() - 1);
        // Measured and laid out by hand within 1280x720, for three 16 ms frames, so its items are
        // placed before the tap looks for them.
        for (int i = 0; i < 3; i++) {
            popup.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST));
            popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        AppTesting.tap(popup, "Update");
        waitForShown(main, "Family and sport");
        // Update replaces the stored wizard instead of adding a second one.
        assertEquals(1, storedWizards());

        ActivityTouchWizard wizard = openWizard(main, "Home TV");
        assertTrue(shown(wizard).containsAll(Arrays.asList("Sport list", "Film list")));
        // The renamed playlist replaced News list rather than being added beside it.
        assertFalse(shown(wizard).contains("News list"));
    }
}
