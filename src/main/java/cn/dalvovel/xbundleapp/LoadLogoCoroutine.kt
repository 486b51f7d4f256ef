package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayInputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the logo.png of a share file's archive on the install sheet, read off the main thread.
 * An archive without a readable logo leaves the sheet as it is.
 */
suspend fun loadLogoCoroutine(activity: InstallActivity, bytes: ByteArray) {
    val bitmap: Bitmap = withContext(Dispatchers.IO) {
        runCatching {
            ZipInputStream(ByteArrayInputStream(bytes)).use { zis ->
                var entry = zis.nextEntry
                while (entry != null && entry.name != "logo.png") entry = zis.nextEntry
                entry?.let { zis.readBytes() }
            }
        }.getOrNull()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    } ?: return
    activity.logoLoaded = true
    activity.logoView.setImageBitmap(bitmap)
}
