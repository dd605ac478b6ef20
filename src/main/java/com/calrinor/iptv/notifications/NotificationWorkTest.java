/*
 * A WorkManager worker that reads a session id from its input data, calls the prepareWork hook,
 * then passes that id to the session store's processSession and returns success.
 */
package com.calrinor.iptv.notifications;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class NotificationWorkTest extends Worker {

    // Constructor
    public NotificationWorkTest(Context context, WorkerParameters params) {
        super(context, params);
    }

    // Does nothing by default
    public void prepareWork(Context context, Data data){

    }

    @Override
    public Result doWork() {
        Data localData = getInputData();
        prepareWork(getApplicationContext(), localData);
        // If the input has no "sid" key, 0L is passed on to processSession unchanged.
        SessionManager.Holder.getInstance().getSessionStore().processSession(localData.getLong("sid", 0L));

        return Result.success();
    }
}
