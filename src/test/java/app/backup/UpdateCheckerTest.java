/*
 * Runs the self-update path against a local HTTP server that stands in for the release host. The
 * app config advertises a release whose only APK URL points at that server, and the server handler
 * counts each download. The package-manager shadow decides what the downloaded archive claims to
 * be: its package name and its signature. Each acceptance of the offer dialog waits for a new
 * download and then for either a new toast or a started activity. Only an archive with this app's
 * package name and its own signature yields an install intent.
 */
package app.backup;

import static com.calrinor.iptv.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.appconfig.model.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
/** Self-update: the offered APK is downloaded and installed only when it is this app, signed alike. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The installed app gets this signature in setup, and an archive must carry the same one to be
     * installed.
     */
    private final Signature own = new Signature("0a0b0c0d");
    private HttpServer server;
    /**
     * Counts finished responses so acceptUpdate can tell that a new download happened, even when
     * one test accepts the offer several times.
     */
    private int downloads;

    @Before
    public void offerAnUpdate() throws Exception {
        // Port 0 lets the system choose a free port, which the config URL reads back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            byte[] apk = "not really an apk".getBytes();
            // The bytes are never parsed as an APK, because the shadow answers archive info by
            // file path whatever the contents.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
            downloads++;
        });
        server.start();
        // Enables updates and offers version code 3019, whose single APK URL is this server's
        // /app.apk.
        IndexedEntry.applyConfig(AppConfig.getInstance("{\"update\":{\"enable\":true,\"release\":{\"version_name\":\"3.19\","
                + "\"version_code\":3019,\"date\":\"today\",\"description\":\"fixes\",\"apk_urls\":[\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/app.apk\"]}}}"));
        // Gives the installed package a signature list, so the archive's signature has something
        // to be compared with.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {own};
    }

    @After
    public void stop() {
        // A delay of 0 closes the server at once instead of waiting for open exchanges.
        server.stop(0);
    }


    /** Accepts the update offer with the given APK contents and waits for the download's outcome. */
    private Intent acceptUpdate(String packageName, Signature signature) throws InterruptedException {
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[] {signature};
        // The archive info is registered for update.apk in the app cache directory, the path the
        // test expects the download to be written to.
        File apk = new File(BaseApplication.getCacheDirectory(), "update.apk");
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // Both counters are snapshots, so the wait reacts only to this call's download and outcome
        // and not to an earlier call's.
        int before = downloads;
        int toasts = ShadowToast.shownToastCount();

        UpdateChecker.showUpdateDialog(app, false);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the download alone is not enough, because the toast or the install intent
        // follows it.
        waitFor(() -> downloads > before
                && (ShadowToast.shownToastCount() > toasts || shadowOf(app).peekNextStartedActivity() != null));
        // getNextStartedActivity consumes the intent, so the next call starts from none, and it
        // returns null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void onlyThisAppSignedWithItsKeyIsInstalled() throws Exception {
        // The right key on a foreign package, then the app's own package with a foreign key:
        // neither may start an install.
        assertNull(acceptUpdate("com.other.app", own));
        assertNull(acceptUpdate(app.getPackageName(), new Signature("0f0e0d0c")));

        Intent install = acceptUpdate(app.getPackageName(), own);
        // An install is a VIEW intent typed with the APK MIME type.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
