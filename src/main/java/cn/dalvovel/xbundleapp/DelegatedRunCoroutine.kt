/*
 * A suspending wrapper that passes every argument unchanged to the step that confirms and opens a
 * scheme.
 */
package cn.dalvovel.xbundleapp

import android.content.Context

// 协程入口：转交 ExternalNavigator.confirmAndOpenScheme 处理。
suspend fun delegatedRunCoroutine(
    ctx: Context,
    widgetId: String,
    func: String,
    source: String,
    payload: Any?,
    viaH5: Boolean
) {
    ExternalNavigator.confirmAndOpenScheme(ctx, widgetId, func, source, payload, viaH5)
}
