/*
 * Handles clicks on BackupActivity's buttons, choosing the behaviour by an action index fixed at
 * construction: 0 closes the activity, 1 starts building a backup, 2 opens BackupRestoreActivity,
 * and any other value opens the system document picker.
 */
package cn.dalvovel.xbundleapp;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import kotlin.ResultKt;

public final class BackupClickListener implements View.OnClickListener {

    public final int action;

    public final BackupActivity activity;

    /**
     * Stores action 3, so a listener built this way takes the default branch and opens the
     * document picker.
     */
    public BackupClickListener(Button button, BackupActivity activity) {
        this.action = 3;
        this.activity = activity;
    }

    public BackupClickListener(BackupActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BackupActivity activity = this.activity;
        switch (this.action) {
            case 0:
                activity.finish();
                return;
            case 1:
                // Without a pendingBackup the click does nothing; otherwise the progress view is
                // shown before BackupBuildJob is handed to X4.B_2.v with the activity's scope.
                if (activity.pendingBackup != null) {
                    activity.showProgress(I18n.text(activity, "backup.building"), true);
                    BackupBuildJob job = new BackupBuildJob(activity, null);
                    X4.B_2.v(activity.scope, null, job, 3);
                }
                return;
            case 2:
                activity.startActivity(new Intent(activity, BackupRestoreActivity.class));
                return;
            default:
                {
                    // Lets the user pick a backup file to open
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT")
                            .addCategory("android.intent.category.OPENABLE").setType("*/*");
                    try {
                        // The picked file comes back to the activity under
                        // openDocumentRequestCode; if starting the picker throws, as when no app
                        // handles the intent, the error is caught and ignored.
                        activity.startActivityForResult(intent, activity.openDocumentRequestCode);
                    } catch (Throwable e) {
                        ResultKt.createFailure(e);
                    }
                    return;
                }
        }
    }
}
