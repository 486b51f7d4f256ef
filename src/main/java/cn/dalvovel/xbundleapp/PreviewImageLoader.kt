/*
 * Renders a share preview off the main thread and caches it under its key. It shows the image only
 * while that key is still current.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PreviewImageLoader {
    suspend fun load(activity: SharePreviewActivity, key: String, w: Int, h: Int) {
        val bmp = withContext(Dispatchers.IO) {
            activity.localRenderer.render(activity, w, h)
        } ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        activity.bitmaps[key] = bmp
        // Results that arrive late are cached but not shown.
        if (key != activity.currentKey()) return
        activity.spinner.visibility = View.GONE
        activity.imgView.setImageBitmap(bmp)
        activity.updateButtons()
    }
}
