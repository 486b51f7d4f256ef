/*
 * Renders a bitmap through BannerRenderer using the host view's context and screen density, with
 * the tags wrapped as meta.items, then passes that bitmap to ImageOverlayTask on the main
 * dispatcher. If rendering yields null, the function returns without creating ImageOverlayTask.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BitmapRenderer(
    host: NodeMenuView,
    actions: List<Any?>?,
    locals: Map<String, Any?>,
    tags: List<Any?>,
    spreadKeys: Map<*, *>?,
    currentLocale: List<Any?>,
    bundleInfo: XPage,
    bytesFormat: Float,
    lang: Int,
    warnings: List<Any?>?,
    bytesValues: CoroutineScope,
    lifecycleOwner: Map<String, Any?>?,
    delegates: IntArray?
) {
    val context = host.context
    // Rendering runs in the caller's coroutine context; only the following overlay step is
    // switched to Dispatchers.Main. The locale passed is the bundle's lang, not the lang
    // parameter.
    val bmp: Bitmap = BannerRenderer.renderBitmap(
        context,
        actions,
        locals,
        mapOf("meta" to mapOf("items" to tags)),
        context.resources.displayMetrics.density,
        spreadKeys,
        currentLocale,
        bundleInfo.bundle.lang,
        null,
    ) ?: return
    // 渲染结果回到主线程处理
    withContext(Dispatchers.Main) {
        ImageOverlayTask(
            bytesFormat,
            lang,
            host,
            bmp,
            warnings,
            bytesValues,
            bundleInfo,
            lifecycleOwner,
            delegates,
            null,
        ).e(this, null)
    }
}
