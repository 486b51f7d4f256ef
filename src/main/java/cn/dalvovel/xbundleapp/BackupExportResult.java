package cn.dalvovel.xbundleapp;

import android.content.Context;

/**
 * The end of a backup export from the sync page (app.ui.TaskRunnable kind 3), on the main
 * thread: a saved file is recorded as the last backup and closes the sheet; either way a toast
 * tells the outcome. data is the backup that was written.
 */
public final class BackupExportResult implements Runnable {
    public final SyncActivity activity;
    public final boolean success;
    public final FormViewBuilder form;
    public final byte[] data;

    public BackupExportResult(SyncActivity activity, boolean success, FormViewBuilder form, byte[] data) {
        this.activity = activity;
        this.success = success;
        this.form = form;
        this.data = data;
    }

    @Override
    public void run() {
        if (success) {
            activity.getSharedPreferences("xb_backup", Context.MODE_PRIVATE).edit()
                    .putLong("last_backup_at", System.currentTimeMillis()).apply();
            if (form != null) {
                form.dismiss.invoke();
            }
            UiHelper.showToast(activity, StringResources.get(activity, "backup.saved"), MessageLevel.SUCCESS);
        } else {
            UiHelper.showToast(activity, StringResources.get(activity, "backup.failed"), MessageLevel.ERROR);
        }
    }
}
