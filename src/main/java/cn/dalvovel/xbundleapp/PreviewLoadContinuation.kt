package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Renders a bundle preview on the IO dispatcher, then shows the bitmap and
 * caches it for the bundle.
 */
class PreviewLoadContinuation(
    private val imageView: android.widget.ImageView,
    private val activity: MainActivity,
    private val bundle: BundleInfo,
    private val pending: Map<*, *>?,
    private val metadata: Map<*, Any?>?,
) {
    /**
     * Rendering runs on IO; the bitmap is set back on the caller's context. A null preview leaves
     * the view unchanged and caches nothing.
     */
    suspend operator fun invoke() {
        val preview: Bitmap? = withContext(Dispatchers.IO) {
            MetaSendCoroutine(activity, bundle, pending, metadata)()
        }
        if (preview != null) {
            imageView.setImageBitmap(preview)
            BitmapCache.cacheBitmap(activity, bundle.bundleId, preview)
        }
    }
}
