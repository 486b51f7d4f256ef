package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.Continuation
import kotlinx.coroutines.withContext

/** Saves [bitmap] on the IO dispatcher, then shows a toast telling whether it was saved. */
suspend fun saveSharedImage(activity: SharePreviewActivity, bitmap: Bitmap) {
    // Saving runs off the main thread; the toast is shown only after withContext returns.
    val saved = withContext(Dispatchers.IO) { SaveBitmapToGallery(activity, bitmap, null).j(Unit) as Boolean }
    Toaster.showMessageDefault(
        activity,
        StringResources.get(activity, if (saved) "share.saved" else "share.saveFailed"),
    )
}

/** saveSharedImage as the launch block the preview's save button builds. */
class SaveSharedImage(
    private val activity: SharePreviewActivity,
    private val bitmap: Bitmap,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = saveSharedImage(activity, bitmap)
}
