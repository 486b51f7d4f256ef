package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the logo for the install screen off the main thread and shows it
 * when one was found.
 */
suspend fun logoLoadCoroutine(activity: InstallActivity, logoUrl: String) {
    // A null bitmap returns early, leaving logoLoaded and the view untouched.
    val bitmap: Bitmap = withContext(Dispatchers.IO) {
        runCatching { InstallActivity.downloadBytes(logoUrl) }.getOrNull()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    } ?: return
    // Runs back on the caller's context once withContext returns.
    activity.logoLoaded = true
    activity.logoView.setImageBitmap(bitmap)
}
