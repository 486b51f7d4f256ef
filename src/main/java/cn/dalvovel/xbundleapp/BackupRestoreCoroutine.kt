/*
 * Runs the restore on the IO dispatcher, then, back on the caller's context, stores the returned
 * import report on the activity, moves it to the report step and redraws it.
 */
package cn.dalvovel.xbundleapp

import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the restore off the main thread, then shows its report.
 */
suspend fun backupRestoreCoroutine(
    statusView: TextView,
    backupManager: BackupData,
    restorer: RestoreManager,
    activity: BackupRestoreActivity,
) {
    val result = withContext(Dispatchers.IO) {
        BackupRestoreSync(
            null,
            statusView,
            backupManager,
            restorer,
            activity,
        ).j(Unit)
    }
    BackupManager.suppressNextLibraryReturn = true
    // A null result passes this cast and leaves the activity's report null.
    activity.report = result as BackupManager.ImportReport?
    activity.state = ImportStep.REPORT
    activity.render()
}
