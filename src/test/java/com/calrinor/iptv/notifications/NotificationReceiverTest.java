/*
 * Checks that program reminders drive one AlarmManager alarm, always set to the earliest saved
 * reminder. Reminders are added through the same confirmation dialog a user sees, and saved
 * reminders are counted from the database off the main thread. The test then fires that alarm's
 * broadcast into NotificationReceiver. It expects three results: the reminder screen opens for
 * that program, the reminder is removed, and the alarm moves to the next one. Each test starts
 * from freshApp and ends with releaseApp.
 */
package com.calrinor.iptv.notifications;

import static com.calrinor.iptv.AppTesting.freshApp;
import static com.calrinor.iptv.AppTesting.offMain;
import static com.calrinor.iptv.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.calrinor.iptv.AppTesting;
import com.calrinor.iptv.ui.touch.activities.ActivityNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import app.database.DatabaseManager;
import app.model.ProgramEvent;
import app.model.ProgramNotification;
/** Program reminders: adding one arms an alarm; the alarm opens the reminder screen and arms the next. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @After
    public void releaseApp() {
        AppTesting.releaseApp();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        freshApp();
    }


    /**
     * Counts saved reminders by querying the notification DAO inside offMain instead of on the
     * test thread.
     */
    private static int reminders() throws Exception {
        return offMain(() -> DatabaseManager.getDatabase().getNotificationDao().getSettingsList().size());
    }

    /**
     * Builds a one-hour program starting at start. Its subtitle comes back as the "title" extra of
     * the reminder screen, as the test below checks.
     */
    private static ProgramEvent program(long start, String title) {
        ProgramEvent event = ProgramEvent.ofRange(start, start + 3600_000L);
        event.subtitle = title;
        return event;
    }

    /**
     * Asks for a reminder on channel id 0 and saves it. The main looper is idled so the
     * confirmation dialog is showing before it is fetched. Clicking its positive button is what
     * saves the reminder.
     */
    private static void addReminder(AppCompatActivity activity, ProgramEvent event) {
        ProgramNotification.confirmAddNotificationWithTitle(activity, 0L, "News 24", "news24", event, null);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void reminderArmsAnAlarmThatOpensTheReminderAndArmsTheNext() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        // The first program starts one hour from now, and the second starts two hours after that.
        long first = System.currentTimeMillis() + 3600_000L;
        long second = first + 7200_000L;

        // The later program is added first. The earlier one then pulls the alarm forward, and the
        // count of one proves the alarm was replaced, not added to. The waits are needed because
        // saving and scheduling finish off the test thread.
        addReminder(activity, program(second, "Late film"));
        waitFor(() -> alarms.peekNextScheduledAlarm() != null && alarms.peekNextScheduledAlarm().getTriggerAtMs() == second);
        addReminder(activity, program(first, "Morning news"));
        waitFor(() -> alarms.peekNextScheduledAlarm().getTriggerAtMs() == first);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(2, reminders());

        // The alarm goes off: AlarmManager sends its broadcast to the receiver it names.
        Intent broadcast = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), broadcast.getComponent().getClassName());
        // Delivers the alarm's saved intent straight to the receiver, as the alarm would on
        // firing.
        new NotificationReceiver().onReceive(app, broadcast);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityNotification.class.getName(), opened.getComponent().getClassName());
        assertEquals("Morning news", opened.getStringExtra("title"));
        // Once fired, the "Morning news" reminder is gone and the alarm is re-armed for the second
        // program.
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        assertEquals(second, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(1, reminders());
        // The intent the receiver started must be able to build and set up the reminder screen.
        assertNotNull(Robolectric.buildActivity(ActivityNotification.class, opened).setup().get());
    }
}
