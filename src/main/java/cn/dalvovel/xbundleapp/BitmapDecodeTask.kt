package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

/**
 * Renders one board item for the board preview off the main thread, as the widget previews are
 * rendered (the canvas render with the widget's defaults); null when the render fails.
 */
internal class BitmapDecodeTask(
    private val view: BoardPreviewView,
    private val item: DashItem,
    private val dark: Boolean,
) : suspend (CoroutineScope) -> Bitmap? {

    override suspend fun invoke(scope: CoroutineScope): Bitmap? {
        val params = HashMap<String, Any?>(item.params)
        params["_preview"] = "1"
        return runCatching { BannerRenderer.renderCanvasDefaults(view.context, item.ref, params) }.getOrNull()
    }
}
