/*
 * Renders the dashboard items whose indices are listed in pending, each in its own IO-dispatched
 * async job, and stores each bitmap in bitmaps at that same index. A job tries renderCanvas first
 * and falls back to renderCanvasDefaults, which also gets the item's key.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * 在 IO 线程并发渲染 [pending] 中的各块,结果按块 index 回填 [bitmaps]。
 * 单块渲染返回 null 时改用 defaults 渲染。
 */
internal suspend fun loadBitmapsTask(
    scope: CoroutineScope,
    pending: List<Int>,
    defs: List<DashItem>,
    store: DashBoardController,
    bitmaps: Array<Bitmap?>,
) {
    val results = pending
        .map { idx ->
            scope.async(Dispatchers.IO) {
                val item = defs[idx]
                var bitmap =
                    BannerRenderer.renderCanvas(store.activity, item.ref, item.params)
                // 渲染失败:改用 defaults 兜底
                if (bitmap == null) {
                    bitmap =
                        BannerRenderer.renderCanvasDefaults(store.activity, item.ref, params = item.params, dashId = item.key())
                }
                idx to bitmap
            }
        }.awaitAll()
    // All jobs are awaited before any slot is written, so bitmaps is only written from the calling
    // coroutine; for example, pending [2, 5] fills only slots 2 and 5.
    for ((idx, bitmap) in results) {
        bitmaps[idx] = bitmap
    }
}
