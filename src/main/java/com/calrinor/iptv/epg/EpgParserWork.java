/*
 * Queues and runs background EPG imports with WorkManager. enqueue builds a one-time request
 * through buildRequest, which carries the EPG id and soft-mode flag as input data, and adds it
 * under one unique work name; cancel drops requests by their per-id tag. When WorkManager runs a
 * job, doWork loads the record, creates a parser and imports. The parser is kept in a field so
 * that onStopped can reach it while an import is running.
 */
package com.calrinor.iptv.epg;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.calrinor.iptv.BaseApplication;

import app.database.DatabaseManager;
import app.model.ProgramRecord;
import app.epg2.EpgParser;

import java.util.concurrent.TimeUnit;

public class EpgParserWork extends Worker {

    public EpgParser parser;

    public EpgParserWork(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Appends the import to the shared chain without cancelling queued jobs, so later jobs stay queued.
     * All jobs share the unique name "EpgParseWork", the name the EPG screens observe.
     */
    public static void enqueue(long idEpg, boolean keepExistingData) {
        BaseApplication.getWorkManager().enqueueUniqueWork(
                "EpgParseWork",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                buildRequest(idEpg, keepExistingData)
        );
    }

    /**
     * Unboxes idEpg into enqueue's long parameter, so a null id throws a NullPointerException
     * before anything is queued.
     */
    public static void update(Long idEpg, boolean keepExistingData) {
        enqueue(idEpg, keepExistingData);
    }

    public static void parse(Long idEpg) {
        cancel(idEpg);
    }

    public static void cancel(long idEpg) {
        BaseApplication.getWorkManager().cancelAllWorkByTag(workName(idEpg));
    }

    /**
     * Each request carries three tags, and the last one is per id, which lets cancel target one
     * EPG's jobs without touching the others. Each job also waits 3 seconds before it starts.
     */
    public static OneTimeWorkRequest buildRequest(long idEpg, boolean keepExistingData) {
        Data data = new Data.Builder()
                .putLong("id_epg", idEpg)
                .putBoolean("soft_mode", keepExistingData)
                .build();
        return new OneTimeWorkRequest.Builder(EpgParserWork.class)
                .addTag("EpgComplexWork")
                .addTag("EpgParseWork")
                .addTag(workName(idEpg))
                .setInitialDelay(3L, TimeUnit.SECONDS)
                .setInputData(data)
                .build();
    }

    /**
     * For id 42 this gives "EpgParseWork42".
     */
    public static String workName(long idEpg) {
        return "EpgParseWork" + idEpg;
    }

    @Override
    public ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        // A missing id reads as 0, and a missing flag reads as true.
        long idEpg = getInputData().getLong("id_epg", 0L);
        boolean keepExistingData = getInputData().getBoolean("soft_mode", true);

        // When no record matches the id, nothing is imported, but the job still succeeds and
        // returns the id under "ID".
        ProgramRecord programRecord = DatabaseManager.getDatabase().recordDao().getEntity(idEpg);
        if (programRecord != null) {
            parser = EpgParser.create(programRecord, keepExistingData, "ru");
            parser.importEpg(context);
        }

        Data outputData = new Data.Builder()
                .putLong("ID", idEpg)
                .build();
        return ListenableWorker.Result.success(outputData);
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // parser is still null if the job stops before a record was found; otherwise the running
        // parser is flagged through setForceRefresh.
        if (parser != null) {
            parser.setForceRefresh();
        }
    }

}
