package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Saves [bitmap] on the IO dispatcher, then shows a toast telling whether it was saved. */
suspend fun saveSharedImage(activity: SharePreviewActivity, bitmap: Bitmap) {
    // Saving runs off the main thread; the toast is shown only after withContext returns.
    val saved = withContext(Dispatchers.IO) { SaveBitmapToGallery(activity, bitmap) }
    Toaster.showMessageDefault(
        activity,
        StringResources.get(activity, if (saved) "share.saved" else "share.saveFailed"),
    )
}
