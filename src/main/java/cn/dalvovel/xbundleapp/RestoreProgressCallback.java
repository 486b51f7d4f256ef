package cn.dalvovel.xbundleapp;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The restore's progress callback (BackupManager.applyImport calls it off the main thread with
 * applied, total and the current bundle id): each call is shown by a RestoreProgressRunnable on
 * the UI thread.
 */
public final class RestoreProgressCallback implements Function3<Integer, Integer, String, Unit> {
    public final BackupRestoreActivity activity;
    public final TextView statusView;

    public RestoreProgressCallback(BackupRestoreActivity activity, TextView statusView) {
        this.activity = activity;
        this.statusView = statusView;
    }

    @Override
    public Unit invoke(Integer applied, Integer total, String currentId) {
        this.activity.runOnUiThread(new RestoreProgressRunnable(this.activity, applied, total, this.statusView, currentId));
        return Unit.INSTANCE;
    }
}
