/*
 * Updates a BackupRestoreActivity's progress bar and status line with one snapshot of restore
 * progress: the applied count out of the total, plus the current item's name. The progress bar
 * must already be set on the activity, because a null bar stops run before anything changes.
 */
package cn.dalvovel.xbundleapp;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;

public final class RestoreProgressRunnable implements Runnable {
    public final BackupRestoreActivity activity;
    public final int applied;
    public final int total;
    public final TextView statusText;
    public final String currentItem;

    public RestoreProgressRunnable(BackupRestoreActivity activity, int applied, int total, TextView statusText, String currentItem) {
        this.activity = activity;
        this.applied = applied;
        this.total = total;
        this.statusText = statusText;
        this.currentItem = currentItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ProgressBar progressIndicator = this.activity.progressBar;
        if (progressIndicator == null) {
            M4.j_2.h("progress");
            throw null;
        }
        progressIndicator.setIndeterminate(false);

        ProgressBar progressIndicator2 = this.activity.progressBar;
        if (progressIndicator2 == null) {
            M4.j_2.h("progress");
            throw null;
        }

        int totalBundles = this.total;
        // A total below 1 is replaced by 1 to avoid dividing by zero. For example, 3 of 8 gives
        // 300 / 8 = 37 by integer division.
        int safeTotal = totalBundles >= 1 ? totalBundles : 1;
        int progressPercent = this.applied * 100 / safeTotal;
        progressIndicator2.setProgress(m2.a_2.R(progressPercent, 0, 100));

        TextView labelLine = this.statusText;
        String applyingText = StringResources.get(this.activity, "restore.applying");
        Object[] formatArgs = new Object[]{Integer.valueOf(this.applied), Integer.valueOf(this.total)};
        // The "restore.applying" text is formatted with applied and total, then followed by a
        // spaced middle dot and the current item.
        String progressText = String.format(applyingText, Arrays.copyOf(formatArgs, 2)) + "  \u00b7  " + this.currentItem;
        labelLine.setText(progressText);
    }
}
