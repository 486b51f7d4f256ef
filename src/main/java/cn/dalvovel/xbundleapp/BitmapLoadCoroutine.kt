/*
 * Walks the view's items in order and decodes, on the IO dispatcher, each one with no bitmap yet,
 * storing the result in the view's cache and bitmap map and redrawing.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the missing item bitmaps of the view; stops once a newer load generation has started.
class BitmapLoadCoroutine(
    private val view: BoardPreviewView,
    private val generation: Int,
    private val force: Boolean,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        for (item in view.items as List<DashItem>) {
            if (view.bitmaps.containsKey(item.key())) continue
            val k = BoardPreviewView.cacheKey(force, view, item)
            val bmp: Bitmap? = withContext(Dispatchers.IO, BitmapDecodeTask(view, item, force))
            // Checked after every decode, so a superseded load drops its fresh bitmap and ends; a
            // null decode stores nothing.
            if (generation != view.generation) return
            if (bmp != null) {
                view.bitmapCache.put(k, bmp)
                view.bitmaps[item.key()] = bmp
                view.invalidate()
            }
        }
    }
}
