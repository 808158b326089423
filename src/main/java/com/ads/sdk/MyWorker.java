/*
 * Background WorkManager job whose doWork only logs a message and reports success, so the work
 * never retries or fails.
 */
package com.ads.sdk;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {
    private static final String TAG = "MyWorker";

    public MyWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        //具体的工作逻辑
        Log.d(TAG, "Performing long running task in scheduled job");
        // Returning success marks this run as finished, so WorkManager does not retry it.
        return ListenableWorker.Result.success();
    }
}
