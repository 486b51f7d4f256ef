/*
 * Reads a backup chosen by URI and moves the restore screen to its preview or error step. On
 * success it stores the plan, preselects each bundle in it and clears overwrite choices. It locks
 * the mode when every registered bundle is valid. On failure it turns the error prefix into a
 * localized message.
 */
package cn.dalvovel.xbundleapp

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 读取+解析均在后台线程，成功后到预览。
suspend fun BackupRestoreActivity.restoreBackupCoroutine(dispatchUri: Uri) {
    // withContext returns to the caller's dispatcher, so the screen fields below are set there.
    val result = withContext(Dispatchers.IO) {
        readBackupFileCoroutine(dispatchUri)
    }
    // An empty registry counts as all valid, and errors that are not BackupException use the
    // invalid-file text.
    result.fold(
        onSuccess = { plan ->
            this.plan = plan
            val rows = BundleRegistry.allBundles()
            val allCovered = rows.all { it.isValid }
            modeLocked = allCovered
            replaceMode = false
            selectedBundles.clear()
            selectedBundles.addAll(plan.bundles.map { it.meta.id })
            overwriteBundles.clear()
            state = ImportStep.PREVIEW
            render()
        },
        onFailure = { error ->
            val prefix = (error as? BackupException)?.prefix ?: "INVALID_FILE"
            errorMessage = when (prefix) {
                "UNSUPPORTED_SCHEMA" -> StringResources.text(this, "restore.errSchema")
                "CORRUPTED" -> StringResources.text(this, "restore.errCorrupted")
                "ENCRYPTED_UNSUPPORTED" -> StringResources.text(this, "restore.errEncrypted")
                "READ" -> StringResources.text(this, "restore.errRead")
                else -> StringResources.text(this, "restore.errInvalid")
            }
            state = ImportStep.ERROR
            render()
        }
    )
}
