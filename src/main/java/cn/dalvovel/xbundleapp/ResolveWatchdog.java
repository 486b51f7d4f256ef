package cn.dalvovel.xbundleapp;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.progress.ProgressHolder;

/**
 * The board-link resolve watchdog (kind 0), posted 12 s after the request starts: it drops the
 * connection still in flight and settles the open as failed. Whichever of this and the worker's
 * result reaches onBoardResolved first wins.
 */
public final class ResolveWatchdog implements Runnable {
    public final AtomicBoolean handled;
    public final AtomicReference connHolder;
    public final ProgressHolder dialog;
    public final WeakReference activityRef;
    public final ParseResult parseResult;
    public final String region;
    public final int kind;

    public ResolveWatchdog(AtomicBoolean handled, AtomicReference connHolder, ProgressHolder dialog, WeakReference activityRef,
            ParseResult parseResult, String region, int kind) {
        this.handled = handled;
        this.connHolder = connHolder;
        this.dialog = dialog;
        this.activityRef = activityRef;
        this.parseResult = parseResult;
        this.region = region;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.handled.get()) return;
        HttpURLConnection conn = (HttpURLConnection) this.connHolder.getAndSet(null);
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Throwable th) {
                // already closed
            }
        }
        BoardResolver.onBoardResolved(this.handled, this.dialog, this.activityRef, this.parseResult, this.region, null);
    }
}
