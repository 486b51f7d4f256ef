/*
 * Draws a widget's image, preferring a cached bitmap over a fresh render. The widget is picked by
 * a clamped index, keyed as "bundleId/widgetId" to find its headers and cache entry, and the
 * bitmap is then framed by AppHelper.composeWidgetImage.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import kotlin.math.max

internal suspend fun loadCachedBitmap(
    widgetIndex: Int,
    widgets: ArrayList<WidgetRecord>,
    bundleInfo: BundleInfo,
    context: Context,
    appContext: Context,
    headers: HashMap<String, Map<String, String>>,
    title: String,
    hint: String,
    hintButton: String,
    corners: Boolean,
): Any? {
    // Clamps the index into 0..size-1, so -2 picks 0 and 9 with four widgets picks 3; an empty
    // list gives -1, and widgets[-1] throws.
    val idx = minOf(max(0, widgetIndex), widgets.size - 1)
    val conf = widgets[idx]
    val widgetId = "${bundleInfo.id}/${conf.id}"
    val headerMap = headers[widgetId] ?: emptyMap()
    // The cache lookup uses the same key and headers as the render below, so a hit and a miss
    // yield the same image.
    val cached = DashImageCache.INSTANCE.load(context, widgetId, headerMap, null)
    // On a hit, a debug log notes it and rendering is skipped; on a miss, the bitmap is rendered.
    val bmp = if (cached != null) {
        AppHelper.debugLog(context, "$widgetId ← 图缓存(零渲染零网络)")
        cached
    } else {
        AppHelper.renderBitmap(context, widgetId, headerMap)
    }
    // Integer division: a layout of 37 (3 columns by 7 rows) passes 3.
    return AppHelper.composeWidgetImage(appContext, bmp, title, hint, conf.layout / 10, hintButton, corners)
}
