package cn.dalvovel.xbundleapp

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.util.Log
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** Builds the share card Bitmap from the images of [units]; images missing from the cache are loaded before the grid is composed.
 * @param headers image request headers by url
 */
suspend fun composeShareImage(context: Context, appContext: Context, card: BundleInfo, title: String, subtitle: String, caption: String?, units: ArrayList<WidgetRecord>, headers: HashMap<String, Map<String, String>>, roundedCorner: Boolean): Bitmap {
    val viewCreationTime = System.currentTimeMillis()
    val allUrls = ArrayList(units.map { "${card.id}/${it.id}" })
    // cache hits are used directly, the indices of misses are collected and loaded together
    val piece = arrayOfNulls<Bitmap>(units.size)
    val needUrls = ArrayList<Int>()
    // Headers are looked up by the full url; a url with no entry is requested with no headers.
    allUrls.forEachIndexed { i, url -> val b = DashImageCache.INSTANCE.load(context, url, headers[url] ?: emptyMap<String, String>(), null); if (b != null) piece[i] = b else needUrls.add(i) }
    // Only called when at least one image missed the cache.
    if (needUrls.isNotEmpty()) loadBitmapsCoroutine(needUrls, context, allUrls, headers, piece)
    val hit = allUrls.size - needUrls.size
    if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) Log.d("share", "宫格 ${allUrls.size} 张:图缓存 $hit / 需渲染 ${needUrls.size},耗时 ${System.currentTimeMillis()-viewCreationTime}ms")
    // mapIndexedNotNull keeps each image paired with its own unit's span; slots still null are
    // dropped.
    val pieces = ArrayList(piece.mapIndexedNotNull { i, b -> b?.let { it to units[i].layout } })
    // grid size: the largest clamped span of the card's widgets, at least 4
    val sourceForLimit = ArrayList(card.widgets.map { minOf(9, maxOf(1, it.layout / 10)) })
    // The grid is 4 when the card has no widgets.
    val cap = maxOf(4, sourceForLimit.maxOrNull() ?: 4)
    val grid = AppHelper.composeGrid(appContext, pieces, cap)
    return AppHelper.renderCard(appContext, grid, title, subtitle, null, caption, roundedCorner)
}

/** Renders the widgets at [indices] of [urls] (cache misses) together, each into its slot of [out]; a failed render leaves its slot null. */
private suspend fun loadBitmapsCoroutine(indices: List<Int>, context: Context, urls: List<String>, headers: Map<String, Map<String, String>>, out: Array<Bitmap?>) =
    coroutineScope {
        indices.map { i -> async { i to AppHelper.renderBitmap(context, urls[i], headers[urls[i]] ?: emptyMap()) } }
            .forEach { val (i, b) = it.await(); out[i] = b }
    }
