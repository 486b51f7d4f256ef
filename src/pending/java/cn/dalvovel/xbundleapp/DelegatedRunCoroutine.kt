package cn.dalvovel.xbundleapp

import android.content.Context

// 协程入口：转交 BundleActions 处理。
suspend fun delegatedRunCoroutine(
    ctx: Context,
    widgetId: String,
    func: String,
    source: String,
    payload: Any?,
    viaH5: Boolean
) {
    // Adds nothing of its own; every argument passes through unchanged.
    BundleActions.confirmAndOpenScheme(ctx, widgetId, func, source, payload, viaH5)
}
