/*
 * Gathers one bitmap per board, taking it from DashImageCache when cached and otherwise rendering
 * all the misses concurrently with AppHelper.renderBitmap, then combines them and passes the image
 * to AppHelper.shareBitmap. The captured array keeps each bitmap at its board's index, so it stays
 * matched with layouts[i] and boards[i].pos. In canvas mode the bitmaps are placed by
 * WidgetGridLayout2 and drawn as rounded tiles. Otherwise AppHelper.buildSummaryBitmap builds the
 * image. In both modes, boards left without a bitmap are dropped.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import kotlin.math.max
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

// Render dashboard boards into a bitmap + share (canvas / summary grid).

internal suspend fun renderBoardImage(
    boards: List<DashItem>,
    sharer: DashboardSharer,
    canvasLayout: Boolean,
    gridColumns: Int,
    shareOption: Boolean,
    summaryLayout: Int,
    shareTitle: String,
    shareText: String,
): Any? {
    val ctx = sharer.context
    // Layout width of each board, then the cached bitmaps; misses are rendered below
    val layouts = boards.map { BundleRegistry.layoutOf(it.ref) }
    val captured = arrayOfNulls<Bitmap>(boards.size)
    val pending = mutableListOf<Int>()
    for ((i, b) in boards.withIndex()) {
        val cached = DashImageCache.getCached(ctx, b.ref, b.params)
        if (cached != null) captured[i] = cached else pending.add(i)
        android.util.Log.d("share", "board bid=${b.key()} ref=${b.ref} ${if (cached != null) "← 图缓存" else "→ 待渲(落盘数据 / 实例闸)"}")
    }
    if (pending.isNotEmpty()) {
        // coroutineScope returns only after every async render finishes, and the k-th deferred is
        // written back to board index pending[k].
        coroutineScope {
            pending.map { i ->
                async { AppHelper.renderBitmap(ctx, boards[i].ref, boards[i].params) }
            }.forEachIndexed { k, def -> captured[pending[k]] = def.await() }
        }
    }

    val bitmap: Bitmap = if (canvasLayout) {
        // pour the completed cells into the grid canvas's column count
        val cells = boards.indices.mapNotNull { i -> captured[i]?.let { Triple(it, layouts[i], boards[i].pos) } }
        // With no bitmaps at all, the result is a 1×1 blank bitmap.
        if (cells.isEmpty()) Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        else {
            // The output is 320dp wide, converted to pixels.
            val outW = 320f * ctx.resources.displayMetrics.density
            val col = WidgetGridLayout2.clampColumns(gridColumns)
            // Layout units are scaled to the output width. For example, 4 columns give innerW 338,
            // and at density 2, scale = 640/338 ≈ 1.89.
            val innerW = col * 90.0 - 22.0
            // Each tile key is the cell's index as a string, so rect.key.toInt() below finds the
            // cell again.
            val tiles = cells.mapIndexed { i, c -> LayoutItem(i.toString(), c.second, c.third) }
            // The 16 extra units are an 8-unit margin on each side, which is removed again by
            // subtracting 8 from x, y and contentHeight.
            val grid = WidgetGridLayout2.INSTANCE.layoutWithScale(ArrayList(tiles), 16.0 + innerW, col)
            val scale = (outW / innerW).toFloat()
            val outH = ((grid.contentHeight - 8) * scale).toInt()
            val out = Bitmap.createBitmap(outW.toInt(), max(1, outH), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
            val r = 14f * scale
            for (rect in grid.rects as List<KeyedRect>) {
                val src = cells[rect.key.toInt()].first
                val dst = RectF(
                    ((rect.x - 8) * scale).toFloat(), ((rect.y - 8) * scale).toFloat(),
                    ((rect.x - 8 + rect.w) * scale).toFloat(), ((rect.y - 8 + rect.h) * scale).toFloat(),
                )
                canvas.save(); canvas.clipPath(Path().apply { addRoundRect(dst, r, r, Path.Direction.CW) })
                // Center-crop scale: the bitmap covers the whole tile. For example, a 100×100
                // bitmap in a 200×100 tile gets s=2 and is drawn 200×200, and the rounded clip
                // cuts 50px from the top and the bottom.
                val s = Math.max(dst.width() / src.width, dst.height() / src.height)
                val w = src.width * s; val hh = src.height * s
                canvas.drawBitmap(src, null, RectF(dst.centerX() - w / 2, dst.centerY() - hh / 2, dst.centerX() + w / 2, dst.centerY() + hh / 2), paint)
                canvas.restore()
            }
            out
        }
    } else AppHelper.buildSummaryBitmap(ctx, boards.indices.mapNotNull { i -> captured[i]?.let { it to layouts[i] } }, summaryLayout)
    return AppHelper.shareBitmap(sharer.context, bitmap, shareTitle, shareText, null, "https://get.widgetapp.example/?ref=dashboard", shareOption)
}
