package app.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.common.NtpServers;

/** Network time from an SNTP server on 127.0.0.1 whose clock runs two hours ahead. */
@RunWith(RobolectricTestRunner.class)
public class TimeSyncTaskTest {

    /**
     * Two hours in milliseconds: 2 * 3,600,000 = 7,200,000.
     */
    private static final long AHEAD = 2 * 3600_000L;
    /**
     * Saved so stop() can put the original server back into the shared static array.
     */
    private final String first = NtpServers.ntpServers[0];
    private DatagramSocket server;

    /** Answers each request as a server whose clock is AHEAD ms in front of this machine's. */
    @Before
    public void respond() throws Exception {
        // Port 0 lets the system choose a free port, which is then handed to SntpClient.
        server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        SntpClient.port = server.getLocalPort();
        NtpServers.ntpServers[0] = "127.0.0.1";
        new Thread(() -> {
            try {
                while (true) {
                    byte[] buf = new byte[48];
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    // receive blocks; closing the socket in stop() throws out of the loop and ends
                    // the thread.
                    server.receive(packet);
                    // Copies the request's transmit timestamp (bytes 40 to 47) into the originate
                    // field (bytes 24 to 31), as an SNTP reply does, so the client can match the
                    // reply to its request.
                    System.arraycopy(buf, 40, buf, 24, 8);
                    long now = System.currentTimeMillis() + AHEAD;
                    long seconds = now / 1000 + 2208988800L;
                    // The timestamp is whole seconds plus a 32-bit binary fraction of a second;
                    // 500 ms, for example, gives 500 * 2^32 / 1000 = 0x80000000.
                    long fraction = (now % 1000) * 0x100000000L / 1000;
                    // Writes the same server time big-endian into both the receive (32) and
                    // transmit (40) timestamps, so the server appears to spend no time answering.
                    for (int at : new int[]{32, 40}) {
                        for (int i = 0; i < 4; i++) {
                            buf[at + i] = (byte) (seconds >> (24 - 8 * i));
                            buf[at + 4 + i] = (byte) (fraction >> (24 - 8 * i));
                        }
                    }
                    buf[0] = 0x1c;
                    server.send(new DatagramPacket(buf, 48, packet.getAddress(), packet.getPort()));
                }
            } catch (Exception closed) {
                // socket closed after the test
            }
        }).start();
    }

    @After
    public void stop() {
        server.close();
        NtpServers.ntpServers[0] = first;
        SntpClient.port = 123;
    }

    @Test
    public void networkTimeComesFromTheServerWithHalfTheRoundTripDifferences() {
        // The responder answers at once, so the result must lie within 2 s of local time plus
        // AHEAD.
        long networkTime = new TimeSyncTask(null).querySntpOffset();
        assertEquals(System.currentTimeMillis() + AHEAD, networkTime, 2000);
    }

    @Test
    public void aClockHoursOffBringsTheWarningThatOpensTheDateSettings() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("mode_app", true).commit();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TimeSyncTask.checkDeviceTime(activity);
        // Polls for up to 10 s, advancing the main looper 50 ms at a time so posted work runs; the
        // assertion fails the test on timeout.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null) {
            assertTrue("no warning", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
