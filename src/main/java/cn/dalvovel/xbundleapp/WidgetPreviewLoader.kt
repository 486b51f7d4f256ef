/*
 * Returns a cached widget preview if present, else renders with canvas defaults, falling back to
 * ref-based rendering; any thrown failure yields null.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Bitmap

/** 渲染小组件预览图,失败返回 null。 */
suspend fun WidgetConfigActivity.loadPreview(widgetId: String, initialConfig: DashItem): Bitmap? {
    // 先取缓存
    DashImageCache.getCached(this, widgetId, initialConfig.params)?.let { return it }
    return runCatching {
        BannerRenderer.renderCanvasDefaults(
            this, widgetId,
            params = initialConfig.params,
            contentWidthRatio = 1.5f,
            dashId = initialConfig.key
        ) ?: BannerRenderer.renderWithRef(
            this, widgetId, 1.5f, initialConfig.key
        )
    }.getOrNull()
}
