/*
 * Queues background EPG parse jobs through WorkManager for stored program records. scheduleWork
 * clears stale EPG data, loads all records and then acts by mode. It queues either only expired
 * records with override on, or every enabled record with the override flag the caller chose. Both
 * queue methods skip everything while complex work is active, cancel existing EPG work, and then
 * append one request per record to a single named chain. normalizeName is a separate helper that
 * builds alias keys.
 */
package app.epg;

import java.util.List;

import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.epg.EpgParserWork;

import app.database.DatabaseManager;
import app.model.ProgramRecord;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import app.task.SimpleTask;
import app.util2.WorkStateUtils;

public abstract class EpgWorkScheduler {

    private static final String EPG_COMPLEX_WORK_NAME = "EpgComplexWork";
    private static final String EPG_PARSE_WORK_NAME = "EpgParseWork";

    private static final int MODE_COMPLEX = 1;
    private static final int MODE_OVERWRITE = 2;
    private static final int MODE_NORMAL = 3;

    public static void registerTasks() {
        WorkManager workManager = BaseApplication.getWorkManager();
        // Clear existing works
        workManager.cancelAllWorkByTag(EPG_COMPLEX_WORK_NAME);
        // This also cancels the pending parse chain, so the requests queued right after it start a
        // fresh chain.
        workManager.cancelUniqueWork(EPG_PARSE_WORK_NAME);
    }


    public static void scheduleWork(final int type) {
        SimpleTask.Callback callback = new SimpleTask.Callback() {
            public List data;
            @Override
            public void run() {
                DatabaseManager.getDatabase().epgRepository().clearStale();
                this.data = DatabaseManager.getDatabase().recordDao().getAllList();

                // A type outside the three modes still clears stale data and loads the records,
                // then queues nothing.
                switch (type) {
                    case MODE_COMPLEX:
                        runComplexWork(data);
                        break;
                    case MODE_OVERWRITE:
                        queueEpgWorkMode(data, true);
                        break;
                    case MODE_NORMAL:
                        queueEpgWorkMode(data, false);
                        break;
                }
            }
        };
        SimpleTask.execute(callback);
    }

    public static void runComplexWork(List data) {
        queueComplexWork(data);
    }

    public static void queueEpgWorkMode(List data, boolean override) {
        queueEpgWork(data, override);
    }

    /**
     * Does nothing while complex work is active. Only enabled, expired records are queued, and
     * each request is chained after those already under the name. APPEND_OR_REPLACE (not APPEND)
     * so that a cancelled earlier parse does not cancel the new chain.
     */
    public static void queueComplexWork(List data) {
        if (isComplexWorkReady()) {
            return;
        }
        registerTasks();
        WorkManager workManager = BaseApplication.getWorkManager();

        for (Object item : data) {
            ProgramRecord record = (ProgramRecord) item;
            if (record.enabled && record.isExpired()) {
                // Override is always true here, unlike queueEpgWork, where the caller chooses it.
                final OneTimeWorkRequest workRequest = EpgParserWork.buildRequest(record.getId(), true);
                // Requests join the chain in list order, so records parse one after another rather
                // than in parallel.
                workManager.enqueueUniqueWork(EPG_PARSE_WORK_NAME, ExistingWorkPolicy.APPEND_OR_REPLACE, workRequest);
            }
        }
    }

    /**
     * Returns the WorkStateUtils activity check for the complex work name. When it is true, both
     * queue methods return at once.
     */
    public static boolean isComplexWorkReady() {
        return WorkStateUtils.isWorkActive(EPG_COMPLEX_WORK_NAME);
    }

    /**
     * Same guard as queueComplexWork, but every enabled record is queued whatever its expiry. It
     * uses the parse work name with APPEND_OR_REPLACE.
     */
    public static void queueEpgWork(List data, boolean override) {
        if (isComplexWorkReady()) {
            return;
        }

        registerTasks();
        WorkManager workManager = BaseApplication.getWorkManager();

        for (Object item : data) {
            ProgramRecord record = (ProgramRecord) item;
            if (record.enabled) {
                final OneTimeWorkRequest workRequest = EpgParserWork.buildRequest(record.getId(), override);
                workManager.enqueueUniqueWork(EPG_PARSE_WORK_NAME, ExistingWorkPolicy.APPEND_OR_REPLACE, workRequest);
            }
        }
    }


    // keeps only letters, digits and '+'
    public static String normalizeName(String key) {
        // Case is kept, so "bbc one" and "BBC One" give different keys. For example, "Canal+ 1 HD"
        // becomes "Canal+1HD". A null key throws NullPointerException.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            char ch = key.charAt(i);
            if (Character.isLetter(ch) || Character.isDigit(ch) || (ch == '+') ) {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Queues every enabled record with override on.
     */
    public static void scheduleOverwriteWork() {
        scheduleWork(MODE_OVERWRITE);
    }

    /**
     * Queues only enabled, expired records with override on.
     */
    public static void scheduleComplexWork() {
        scheduleWork(MODE_COMPLEX);
    }

    /**
     * Same as scheduleRefreshWork: every enabled record is queued without override.
     */
    public static void scheduleUpdate() {
        scheduleRefreshWork();
    }

    public static void scheduleRefreshWork() {
        scheduleWork(MODE_NORMAL);
    }
}
