/*
 * Runnable that passes only context, entries and resultRef to BoardResolver.resolveBoard. The
 * other six fields are carried unchanged into the DeferredLoadTask it posts. That task receives
 * null instead of a map whenever resolution throws.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.util.Log;

import app.progress.ProgressHolder;
import com.google.gson.Gson;
import kotlin.Result;
import kotlin.ResultKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Resolves the entries, then posts the result through {@link BoardResolver#mainHandler}.
 */
public final class ResolveTask implements Runnable {
    public final Context context;
    public final ArrayList entries;
    public final AtomicReference resultRef;
    public final ResolveWatchdog listener;
    public final AtomicBoolean cancelled;
    public final ProgressHolder handler;
    public final WeakReference activityRef;
    public final ParseResult sink;
    public final String source;

    public ResolveTask(Context context, ArrayList entries,
                AtomicReference resultRef, ResolveWatchdog listener,
                AtomicBoolean cancelled, ProgressHolder handler,
                WeakReference activityRef, ParseResult sink,
                String source) {
        this.context = context;
        this.entries = entries;
        this.resultRef = resultRef;
        this.listener = listener;
        this.cancelled = cancelled;
        this.handler = handler;
        this.activityRef = activityRef;
        this.sink = sink;
        this.source = source;
    }

    @Override
    public final void run() {
        Gson gson = BoardResolver.lock;
        Object outcome;
        // Catching Throwable turns any exception or error from resolveBoard into a Result failure
        // value, so run never throws and the post below always happens.
        try {
            outcome = BoardResolver.resolveBoard(
                    this.context, this.entries, this.resultRef, y4.s_2.a);
        } catch (Throwable th) {
            outcome = ResultKt.createFailure(th);
        }
        Throwable error = x4.h.a(outcome);
        // Logging is the only extra effect of an error; control continues to the post either way.
        if (error != null) {
            Log.i("XBBOARD", "resolve failed: " + error.getMessage());
        }
        // A failure object is not a Map, so it is replaced by null before the cast; without this
        // the cast would throw and nothing would be posted.
        if (outcome instanceof Result.Failure) {
            outcome = null;
        }
        Map references = (Map) outcome;
        // A new DeferredLoadTask is built on each run, so running this task twice posts two loads.
        BoardResolver.mainHandler.post(new DeferredLoadTask(
                this.listener, references, this.cancelled,
                this.handler, this.activityRef, this.sink, this.source));
    }
}
