/*
 * Shows a zoomed banner for one item by trying a cached bitmap first and then a fresh render. Both
 * lookups run on the IO dispatcher. After each one the generation and zoomImage are checked again,
 * so results that arrive late are dropped. A cached bitmap of the wrong size still covers a
 * missing placeholder until the render finishes. If the render yields nothing, the status shows
 * the breaker's badge text or a generic message.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The zoom render job ZoomPreviewController.refreshZoom launches: runs [loadBannerAsync]. */
class CoverRenderCoroutine(
    private val myGen: Int, private val controller: ZoomPreviewController, private val target: ImageView,
    private val spec: Size2, private val cached: Bitmap?, private val status: TextView,
    private val breaker: CanvasPanelHolder?, private val copy: DashItem, private val stamp: Long,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope is ignored and the captured fields are forwarded in the order loadBannerAsync
     * expects, so this job behaves exactly like that call.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) =
        controller.loadBannerAsync(copy, stamp, target, spec, cached, status, breaker, myGen)
}

internal suspend fun ZoomPreviewController.loadBannerAsync(copy: DashItem, stamp: Long, target: ImageView, spec: Size2, cached: Bitmap?, status: TextView, breaker: CanvasPanelHolder?, myGen: Int) {
        // A null result means nothing is cached for this ref and params pair.
        val disk = withContext(Dispatchers.IO) { DashImageCache.getCached(activity, copy.ref, copy.params) }
        // A newer zoom request or another target view makes this result stale.
        if (myGen != generation || target !== zoomImage) return
        // The disk bitmap becomes the final frame only when fitsSpec accepts its width and height
        // against spec, tagged "disk-cover"; otherwise the method goes on to render.
        if (disk != null && CoverSizing.fitsSpec(disk.width, disk.height, spec)) {
            ZoomPreviewController.showZoomFrame(spec, target, copy, stamp, breaker, status, this, myGen, disk, "disk-cover")
            return
        }
        // Without a placeholder, show the disk bitmap until the fresh render arrives.
        if (cached == null && disk != null) {
            target.setImageBitmap(disk)
            status.text = StringResources.getString(activity, "tv.focus.refining")
        }

        val bitmap = withContext(Dispatchers.IO) { BannerRenderer.fetchBitmap(activity, copy.ref, copy.params, true) }
        // This check repeats because generation or zoomImage can change while the render is
        // suspended.
        if (myGen != generation || target !== zoomImage) return
        if (bitmap != null) {
            ZoomPreviewController.showZoomFrame(spec, target, copy, stamp, breaker, status, this, myGen, bitmap, "legacy-render")
        } else {
            // Take the status text from the breaker's live canvas when it belongs to this item.
            val source: CanvasPanelHolder? = breaker
                ?.takeIf { it.statusText == copy.key() }
            // Chain of hostState, badge, key and localized string; a null at any step falls back
            // to "tv.focus.unavailable".
            val text = source?.canvasView?.hostState?.let { WidgetStates.toBadge(it) }?.key?.let {
                StringResources.getString(activity, it)
            } ?: StringResources.getString(activity, "tv.focus.unavailable")
            status.text = text
        }
    }
