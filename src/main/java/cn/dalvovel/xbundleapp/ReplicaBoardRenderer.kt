/*
 * Builds a shareable image of the dashboard's widgets and, in data mode, uploads a board
 * description whose link goes on the card. The name is validated first. Then, if allowData is set,
 * the visible items are checked and turned into a schema-1 map, which is hashed so an unchanged
 * board reuses the stored link. Widget snapshots or placeholders are then drawn onto a bitmap and
 * passed to ShareCard.compose. Every failure becomes a localized errorMessage, and the finally
 * block always resets busy and re-renders.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import android.graphics.Canvas
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal suspend fun DashReplicaScreen.renderReplicaBoard() {
    try {
        yield()
        val name = promptInput.text.toString().trim()
        // The limit counts code points, not UTF-16 chars, so a surrogate-pair character counts as
        // one of the 12.
        if (name.isEmpty() || name.codePointCount(0, name.length) > 12) throw IllegalStateException("dash.replica.invalidName")
        val items = if (allowData) this.items.filterNot { it.key() in hiddenKeys } else this.items

        // Only the visual mode uploads a board description
        val payload = if (allowData) {
            // On the first data-mode run only, every non-public widget is marked params-off, so
            // its params are uploaded empty and it is drawn as a placeholder.
            if (!paramsReady) {
                loadDashboard()
                paramsReady = true
                for (item in this.items.filterNot { isPublicWidget(it) }) paramsOffKeys.add(item.key())
            }
            if (items.size !in 1..128) throw IllegalStateException("dash.replica.limit")
            val boardInfo = mapOf(
                "name" to name,
                "icon" to board!!.icon,
                "layout" to board.layout,
                "cols" to board.columns
            )
            val entries = items.map { item ->
                val parts = item.ref.split('/')
                val bundle = BundleRegistry.findBundle(parts[0])
                val widgetInfo = ReplicaManager.asMap(ReplicaManager.asMap(dashboard["widgets"])[item.ref])
                // A missing version or layout reads as 0, so such a widget fails unless the
                // expected layout is also 0.
                if (bundle == null ||
                    bundle.origin != BundleOrigin.DOWNLOADED ||
                    (widgetInfo["version"] as? Number)?.toInt() ?: 0 < bundle.version ||
                    ((widgetInfo["layout"] as? Number)?.toInt() ?: 0) != BundleRegistry.layoutOf(item.ref)
                ) throw IllegalStateException("dash.visual.storeOnly")
                // A failing check throws a message without the "dash." prefix, so it is reported
                // as dash.visual.failed.
                if (item.key() !in paramsOffKeys) check(isPublicWidget(item))
                val entry = mapOf(
                    "key" to "i${this.items.indexOf(item)}",
                    "bundle" to parts[0],
                    "widget" to parts[1],
                    "version" to bundle.version,
                    "layout" to BundleRegistry.layoutOf(item.ref),
                    "params" to (if (item.key() in paramsOffKeys) emptyMap<String, Any?>() else item.params)
                )
                val position = if (board.layout == "fixed") {
                    val pos = item.pos
                    // A fixed-layout item without a position is placed at column 0, row 0.
                    mapOf("pos" to mapOf("c" to (pos?.column ?: 0), "r" to (pos?.row ?: 0)))
                } else {
                    emptyMap()
                }
                entry + position
            }
            val map = mapOf("schema" to 1, "board" to boardInfo, "items" to entries)
            check(ReplicaManager.isValidDashboard(map))
            map
        } else {
            null
        }

        val hash = if (payload != null) ReplicaManager.sha256(ReplicaManager.gson.toJson(payload)) else null
        // Reuse the previous upload when the board content has not changed
        val shareLink = if (payload == null) {
            ""
        } else if (shareLink?.first != hash) {
            val result = withContext(Dispatchers.IO) { uploadBoard(payload, hash) }
            shareLink = hash!! to result
            result
        } else {
            shareLink!!.second
        }

        val rects = layoutWidgets(items, 640f)
        val maxBottom = rects.maxOfOrNull { it.bottom }
        val height = m2.a_2.L(maxBottom ?: 1.0f, 1.0f)
        // Tall boards shrink to 1800 units high, so a height of 3600 gives scale 0.5 and a
        // 320-pixel-wide bitmap. The canvas is scaled so the 640-wide rects still fit.
        val scale = minOf(1.0f, 1800.0f / height)
        val bitmap = Bitmap.createBitmap((640 * scale).toInt(), m2.a_2.M((height * scale).toInt()), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(scale, scale)
        items.forEachIndexed { index, item ->
            val image = if (allowData && item.key() in paramsOffKeys) {
                createPlaceholder(item)
            } else {
                // A missing snapshot aborts the whole render rather than leaving a gap.
                snapshots[item.key()] ?: throw IllegalStateException("dash.visual.imageLoading")
            }
            canvas.drawBitmap(image, null, rects[index], null)
        }

        val ctx = activity
        val subtitle = if (allowData) {
            I18n.text(ctx, "dash.visual.scan")
        } else {
            val now = System.currentTimeMillis()
            val english = I18nUtils.appLanguage(ctx) == "en"
            // Outside data mode, the subtitle is the current time, in US format for English and
            // Chinese month-day format otherwise.
            SimpleDateFormat(
                if (english) "MMM d, HH:mm" else "M\u6708d\u65e5 HH:mm",
                if (english) Locale.US else Locale.SIMPLIFIED_CHINESE
            ).format(Date(now))
        }
        resultBitmap = ShareCard.compose(ctx, bitmap, name, subtitle, shareLink, isDark)
        shareUrl = shareLink
    } catch (e: Exception) {
        // Only messages starting with "dash." are treated as text keys, and everything else shows
        // the generic failure.
        val message = e.message?.takeIf { it.startsWith("dash.") } ?: "dash.visual.failed"
        errorMessage = I18n.text(activity, message)
    } finally {
        busy = false
        render()
        scrollView.scrollTo(0, 0)
    }
}
