package com.calrinor.iptv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.database.DatabaseManager;

/** Helpers shared by the Robolectric tests: a fresh database and WorkManager, background calls, waiting. */
public final class AppTesting {

    private AppTesting() {
    }

    /** Closes the database and drops the WorkManager a test set up. */
    public static void releaseApp() {
        if (DatabaseManager.database != null) {
            DatabaseManager.database.close();
        }
        DatabaseManager.database = null;
        WorkManagerImpl.setDelegate(null);
        BaseApplication.workManager = null;
    }

    /** A fresh database and a WorkManager running on its own thread, as in a new process. */
    public static void freshApp() {
        if (DatabaseManager.database != null) {
            DatabaseManager.database.close();
        }
        DatabaseManager.database = null;
        String process = RuntimeEnvironment.getApplication().getPackageName();
        ShadowApplication.setProcessName(process);
        Configuration config = new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).setDefaultProcessName(process).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        BaseApplication.workManager = null;
    }

    /** Runs the call on another thread (Room refuses the main one) and returns its result. */
    public static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** Idles the main looper until done holds (at most ~15 s), then asserts it. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
