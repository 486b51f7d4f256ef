/*
 * Loads a widget preview bitmap on the IO dispatcher and sets it on the view; null keeps the
 * current image.
 */
package cn.dalvovel.xbundleapp

import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ImageView.loadPreview(activity: WidgetConfigActivity, source: String, item: DashItem) {
    val bitmap = withContext(Dispatchers.IO) {
        activity.loadPreview(source, item)
    }
    if (bitmap != null) setImageBitmap(bitmap)
}
