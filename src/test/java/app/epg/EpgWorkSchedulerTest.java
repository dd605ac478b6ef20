/*
 * Checks how EPG imports are queued in WorkManager. Each source's work carries the tag
 * "EpgParseWork" plus its id, and the unique work name "EpgParseWork". Sources are stored on a
 * worker thread. Because WorkManager updates arrive through the main looper, byTag polls while
 * idling it. The first test queues enabled sources only, cancels a queued one, and forces an
 * update of a disabled one. The second test checks that updating the first guide again does not
 * drop the import queued for the second.
 */
package app.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.WorkInfo;

import app.database.DatabaseManager;
import app.model.ProgramRecord;

import com.calrinor.iptv.AppTesting;
import com.calrinor.iptv.BaseApplication;

import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** EPG imports are queued in WorkManager under the names the EPG screens watch, and can be stopped. */
@RunWith(RobolectricTestRunner.class)
public class EpgWorkSchedulerTest {

    @org.junit.Before
    public void freshDatabase() {
        DatabaseManager.database = null; // a fresh database in this test's data dir
    }

    /**
     * Stores a guide source with the given enabled flag. Its id, used after the insert, names the
     * work tag the checks look for.
     */
    private ProgramRecord source(boolean enabled) throws Exception {
        ProgramRecord record = new ProgramRecord();
        record.url = "Guide";
        record.enabled = enabled;
        record.source.url = "http://127.0.0.1:1/epg.xml";
        // get() waits for the insert, so the record is stored before its id is used in tag names.
        Executors.newSingleThreadExecutor().submit(() -> DatabaseManager.getDatabase().recordDao().insert(record)).get();
        return record;
    }

    private List<WorkInfo> byTag(String tag, int atLeast) throws Exception {
        List<WorkInfo> infos = BaseApplication.getWorkManager().getWorkInfosByTag(tag).get();
        // Polls for up to 5 s, every 20 ms, until at least atLeast entries exist, and returns
        // whatever it has at the timeout. With 0 it returns at once.
        for (long end = System.currentTimeMillis() + 5000; infos.size() < atLeast && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Idling the main looper lets WorkManager's posted updates run, so later queries see
            // them.
            shadowOf(Looper.getMainLooper()).idle();
            infos = BaseApplication.getWorkManager().getWorkInfosByTag(tag).get();
        }
        return infos;
    }

    @Test
    public void queuesExpiredEnabledSourcesAndStopsOnRequest() throws Exception {
        ProgramRecord enabled = source(true), disabled = source(false);

        // Only the enabled source is queued, and it stays ENQUEUED.
        EpgWorkScheduler.scheduleComplexWork();
        List<WorkInfo> queued = byTag("EpgParseWork" + enabled.getId(), 1);
        assertEquals(1, queued.size());
        assertEquals(WorkInfo.State.ENQUEUED, queued.get(0).getState());
        assertEquals(0, byTag("EpgParseWork" + disabled.getId(), 0).size());

        // Calling parseEpg for the queued source cancels its work, and the loop below waits up to
        // 5 s for CANCELLED.
        EpgClearDialogs.parseEpg(enabled.getId());
        for (long end = System.currentTimeMillis() + 5000; byTag("EpgParseWork" + enabled.getId(), 1).get(0).getState()
                != WorkInfo.State.CANCELLED && System.currentTimeMillis() < end; Thread.sleep(20)) { }
        assertEquals(WorkInfo.State.CANCELLED, byTag("EpgParseWork" + enabled.getId(), 1).get(0).getState());

        // updateEpg queues even a disabled source under the unique name, so the loop looks for an
        // enqueued entry carrying its tag.
        EpgClearDialogs.updateEpg(disabled.getId());
        List<WorkInfo> unique = BaseApplication.getWorkManager().getWorkInfosForUniqueWork("EpgParseWork").get();
        boolean found = false;
        for (WorkInfo info : unique) {
            found |= info.getTags().contains("EpgParseWork" + disabled.getId()) && info.getState() == WorkInfo.State.ENQUEUED;
        }
        assertTrue(found);
    }

    @Test
    public void updatingAGuideAgainKeepsTheImportQueuedAfterItsFirstOne() throws Exception {
        AppTesting.freshApp(); // its own WorkManager, its imports cancelled at the end: none runs in a later test
        try {
            ProgramRecord first = source(true), second = source(true);

            // The order first, second, first again checks that repeating an update does not cancel
            // the import queued in between.
            EpgClearDialogs.updateEpg(first.getId());
            EpgClearDialogs.updateEpg(second.getId());
            EpgClearDialogs.updateEpg(first.getId());
            boolean queued = false;
            for (WorkInfo info : byTag("EpgParseWork" + second.getId(), 1)) {
                // Any entry for the second source that is not yet finished counts as still queued.
                queued |= !info.getState().isFinished();
            }
            assertTrue(queued);
        } finally {
            // Waits for the cancellation to take effect before the app is released, so no import
            // outlives the test.
            BaseApplication.getWorkManager().cancelAllWork().getResult().get();
            AppTesting.releaseApp();
        }
    }
}
