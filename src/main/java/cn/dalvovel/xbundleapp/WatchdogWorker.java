/*
 * Background work that calls WidgetRefreshScheduler.ensure with the application context. A thrown
 * error is caught into the result, logged, and still reported as success, so WorkManager treats
 * the run as done and does not retry it.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.util.Log;

import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;


import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.work.Data;
import androidx.work.ListenableWorker;

/**
 * Worker that re-runs the refresh scheduler's ensure step, logs a failure and always reports success.
 */
public final class WatchdogWorker extends CoroutineWorker {
    public WatchdogWorker(Context ctx, WorkerParameters params) {
        super(ctx, params);
    }

    @Override
    public final Object doWork(Continuation continuation) {
        Object result;
        try {
            int[] codes = WidgetRefreshScheduler.codes;
            Context applicationContext = getApplicationContext();
            WidgetRefreshScheduler.ensure(applicationContext);
            result = Unit.INSTANCE;
        } catch (Throwable t) {
            // Catching Throwable keeps any failure of ensure out of the worker's own outcome.
            result = ResultKt.createFailure(t);
        }
        Throwable error = x4.h.a(result);
        if (error != null) Log.e("WatchdogWorker", "ensure failed", error);
        // Success with empty output data, even after a logged failure.
        return ListenableWorker.Result.success(Data.EMPTY);
    }
}
