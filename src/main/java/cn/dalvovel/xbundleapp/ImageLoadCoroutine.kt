/*
 * Runs LogoDecodeTask on Dispatchers.IO and shows its Bitmap result in the view, leaving the view
 * unchanged when null.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadImage(view: ImageView, source: BundleInfo, position: Int) {
    val bitmap: Bitmap? = withContext(Dispatchers.IO) {
        LogoDecodeTask(source, position, null).j(Unit) as Bitmap?
    }
    if (bitmap != null) {
        view.setImageBitmap(bitmap)
    }
}
