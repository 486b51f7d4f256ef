package cn.dalvovel.xbundleapp

import android.net.Uri

/** Reads the picked .nbk file and parses it; a file that can't be read fails with prefix "READ". */
fun BackupRestoreActivity.readBackupFileCoroutine(uri: Uri): Result<BackupData> = runCatching {
    val bytes = try {
        contentResolver.openInputStream(uri)?.use { it.readBytes() }
    } catch (e: Exception) {
        null
    } ?: throw BackupException("READ", uri.toString())
    BackupCodec.parseBackup(bytes)
}
