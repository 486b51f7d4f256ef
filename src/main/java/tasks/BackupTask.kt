package tasks

import android.content.Intent
import cn.dalvovel.xbundleapp.BackupManager
import cn.dalvovel.xbundleapp.FormViewBuilder
import cn.dalvovel.xbundleapp.SyncActivity
import cn.dalvovel.xbundleapp.SyncManager

/**
 * "Back up, then replace" on the sync join sheet (SyncReplaceAction kind 2, the only [kind] built:
 * 4), run on its own thread: builds a .nbk backup of this device, then, on the main thread, closes
 * the sheet and asks where to save it as [fileName]. SyncActivity.onActivityResult writes the file
 * there and only then joins with [data] replacing this device's data. A failed build shows the
 * error and replaces nothing.
 */
class BackupTask(
    private val activity: SyncActivity,
    private val fileName: String,
    private val sheet: FormViewBuilder,
    private val data: ByteArray,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val ctx = activity.applicationContext
        val file = runCatching { BackupManager.exportBackup(ctx, BackupManager.buildSummary(ctx)) { _, _ -> } }
        SyncManager.postToMain {
            activity.setBackupBusy(false)
            file.exceptionOrNull()?.let { activity.showError(it); return@postToMain }
            activity.pendingFile = file.getOrNull()
            activity.pendingSecret = data
            activity.pendingContainer = sheet
            sheet.palette.dismiss()
            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType("application/octet-stream").putExtra(Intent.EXTRA_TITLE, fileName)
            runCatching { activity.startActivityForResult(intent, activity.restoreRequestCode) }
                .onFailure { activity.showError(it) }
        }
    }
}
