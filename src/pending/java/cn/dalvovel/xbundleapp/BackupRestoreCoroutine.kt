package cn.dalvovel.xbundleapp

import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the restore off the main thread, then shows its report.
 */
suspend fun backupRestoreCoroutine(
    statusView: TextView,
    backupManager: WidgetState,
    restorer: RestoreManager,
    activity: BackupRestoreActivity,
) {
    val result = withContext(Dispatchers.IO) {
        backupRestoreSync(
            statusView,
            backupManager,
            restorer,
            activity,
        )
    }
    // Set before render so that the render sees it.
    BackupManager.suppressNextLibraryReturn = true
    activity.report = result
    // Report and state are both assigned before render.
    activity.state = ImportStep.REPORT
    activity.render()
}
