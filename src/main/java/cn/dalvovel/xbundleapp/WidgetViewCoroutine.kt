/*
 * Loads a root page and builds its view, sized from the holder's touchStartX and touchStartY. The
 * view is stored at index in pageData and, when a container exists at that index in pageCache,
 * placed inside it.
 */
package cn.dalvovel.xbundleapp

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import formconfig.view.ArchiveFile
import kotlinx.coroutines.CoroutineScope

internal suspend fun widgetViewCoroutine(source: PageNodeLoader, extras: Map<String, String>, holder: LoopingPagerView, builder: XPage, cache: ArchiveFile, scope: CoroutineScope, index: Int) {
    val page = source.loadRootPage(extras, holder.pageMap)
    val context = holder.context
    val width = holder.touchStartX
    val height = holder.touchStartY
    val expiry = ExpiryBase.buildPage(context, page, width, source, builder, cache, scope, height)
    val view = expiry.first as View
    view.layoutParams = FrameLayout.LayoutParams(holder.touchStartX.toInt(), holder.touchStartY.toInt())
    holder.pageData[index] = view
    holder.pageCache[index]?.run {
        removeAllViews()
        (view.parent as? ViewGroup)?.removeView(view)
        addView(view)
    }
}
