/*
 * Drives the start-up work chain with every geolocation service unreachable and checks the
 * fallbacks, and separately checks how the country is taken from the geo services. The geo URLs
 * are static fields of GeoWork, so @Before points them at local addresses and @After puts back the
 * values captured when the test instance was made. AccountHolder.instance is reset on both sides,
 * so no country carries over from one test to the next.
 */
package com.calrinor.iptv.appconfig;

import static com.calrinor.iptv.AppTesting.freshApp;
import static com.calrinor.iptv.AppTesting.offMain;
import static com.calrinor.iptv.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;

import androidx.work.WorkInfo;

import com.calrinor.iptv.AppTesting;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.appconfig.geo.GeoWork;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.backup.IndexedEntry;
import app.database.DatabaseManager;
import app.model.ProgramEvent;
import app.model.ProgramNotification;
import app.text.AccountHolder;
/** The start-up chain: app config (geo services down -> bundled config), wizard check, reminders. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigWorkTest {

    @After
    public void releaseApp() {
        AppTesting.releaseApp();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final String[] geoUrls = {GeoWork.IP_API_URL, GeoWork.IFCONFIG_URL, GeoWork.IP_GEOLOCATION_API_URL};

    @Before
    public void geoServicesDown() throws Exception {
        freshApp();
        AccountHolder.instance = null;
        int port;
        // The socket binds a free local port and is closed at once, leaving a port with nothing
        // listening, so requests fail with a refused connection instead of reaching the network.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        GeoWork.IP_API_URL = "http://127.0.0.1:" + port + "/json";
        // All three services point at the same dead port.
        GeoWork.IFCONFIG_URL = "http://127.0.0.1:" + port + "/json";
        GeoWork.IP_GEOLOCATION_API_URL = "http://127.0.0.1:" + port + "/geolocate";
    }

    @After
    public void restoreGeoUrls() {
        GeoWork.IP_API_URL = geoUrls[0];
        GeoWork.IFCONFIG_URL = geoUrls[1];
        GeoWork.IP_GEOLOCATION_API_URL = geoUrls[2];
        AccountHolder.instance = null;
    }


    private static List<WorkInfo> chain() {
        try {
            // get() blocks on the future for the infos of the unique work "ONSTARTAPP".
            return BaseApplication.getWorkManager().getWorkInfosForUniqueWork("ONSTARTAPP").get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startupChainFallsBackToTheBundledConfigAndArmsTheNextReminder() throws Exception {
        // The reminder starts one hour from now and lasts 30 minutes, so its start is the next
        // alarm expected.
        long start = System.currentTimeMillis() + 3600_000L;
        ProgramNotification reminder = new ProgramNotification();
        reminder.populate(0L, "News 24", "news24", ProgramEvent.ofRange(start, start + 1800_000L));
        offMain(() -> {
            DatabaseManager.getDatabase().getNotificationDao().insertSetting(reminder);
            return null;
        });

        BaseApplication.scheduleStartupWork(app);
        // Waits, about 15 s at most, for the four steps of the chain to reach a finished state.
        waitFor(() -> chain().size() == 4 && chain().stream().allMatch(w -> w.getState().isFinished()));
        for (WorkInfo work : chain()) {
            // The step's tags form the failure message, which names the step that did not succeed.
            assertEquals(work.getTags().toString(), WorkInfo.State.SUCCEEDED, work.getState());
        }

        // A config is present although no geo service answered; update being disabled and no
        // account name show the bundled fallback was used.
        assertNotNull(IndexedEntry.getInstance().getValue());
        assertFalse(IndexedEntry.isUpdateEnabled());
        assertNull(AccountHolder.getAccountName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        assertNotNull(alarms.peekNextScheduledAlarm());
        // The armed alarm fires exactly at the reminder's start.
        assertEquals(start, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void countryComesFromTheFirstGeoServiceThatAnswers() throws Exception {
        HttpServer geo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The first service answers 503 with no body, the second answers JSON with country_iso
        // "DE", and the third keeps the dead port set in @Before.
        geo.createContext("/ipapi", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        geo.createContext("/ifconfig", exchange -> {
            byte[] body = "{\"ip\":\"127.0.0.1\",\"country_iso\":\"DE\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        geo.start();
        try {
            String host = "http://127.0.0.1:" + geo.getAddress().getPort();
            GeoWork.IP_API_URL = host + "/ipapi";
            GeoWork.IFCONFIG_URL = host + "/ifconfig";
            // detectCountry makes network calls, so it runs off the main thread; a non-null result
            // means one service answered.
            assertNotNull(offMain(GeoWork::detectCountry));
            // The account name is set asynchronously, so it is awaited, then expected in lower
            // case as "de".
            waitFor(() -> AccountHolder.getAccountName() != null);
            assertEquals("de", AccountHolder.getAccountName());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            geo.stop(0);
        }
    }
}
