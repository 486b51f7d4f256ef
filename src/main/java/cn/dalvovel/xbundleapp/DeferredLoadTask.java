/*
 * Runnable that completes a board load. It cancels a pending ResolveWatchdog on BoardResolver's
 * main handler, then passes the captured flag, listener, activity reference, request, tag and
 * entries to BoardResolver.onBoardResolved.
 */
package cn.dalvovel.xbundleapp;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DeferredLoadTask implements Runnable {
    public final ResolveWatchdog pending;
    public final Map entries;
    public final AtomicBoolean cancelled;
    public final app.progress.ProgressHolder listener;
    public final WeakReference activityRef;
    public final ParseResult request;
    public final String tag;

    public DeferredLoadTask(ResolveWatchdog pairSyncTask, Map map, AtomicBoolean atomicBoolean, app.progress.ProgressHolder callback, WeakReference weakReference, ParseResult parseResult, String str) {
        this.pending = pairSyncTask;
        this.entries = map;
        this.cancelled = atomicBoolean;
        this.listener = callback;
        this.activityRef = weakReference;
        this.request = parseResult;
        this.tag = str;
    }

    @Override
    public final void run() {
        // The watchdog is removed first, so any still-queued post of it on mainHandler is dropped
        // and cannot run after the result has been delivered.
        BoardResolver.mainHandler.removeCallbacks(this.pending);
        BoardResolver.onBoardResolved(this.cancelled, this.listener, this.activityRef, this.request, this.tag, this.entries);
    }
}
