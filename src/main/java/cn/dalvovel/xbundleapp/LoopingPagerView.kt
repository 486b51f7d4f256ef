package cn.dalvovel.xbundleapp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import formconfig.view.ArchiveFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A swiping pager of XPage sub-pages. Each logical page is built from its own params ([pages])
 * when it comes near the visible one ([initialPage] pages either side are requested). With
 * [looping] and more than one page, the adapter holds a copy of the last page in front and of the
 * first page at the end (physical items 0 and n+1), and PageChangeDispatcher jumps from a copy to
 * the real page once scrolling settles. When the logical page changes, the page's change handler
 * ([pendingState]) runs with the page number.
 */
class LoopingPagerView(
    context: Context,
    @JvmField val loader: PageNodeLoader,
    @JvmField val page: XPage,
    @JvmField val archive: ArchiveFile,
    @JvmField val pages: List<Map<String, String>>,
    @JvmField val looping: Boolean,
    /** How many pages either side of the current one are built ahead. */
    @JvmField val initialPage: Int,
    @JvmField var scope: CoroutineScope?,
    /** The page's "onChange" handler config, run on each logical page change. */
    @JvmField var pendingState: Any?,
) : FrameLayout(context) {
    @JvmField val pager = ViewPager2(context)
    /** The frame each physical position was last bound to. */
    @JvmField val pageCache = HashMap<Int, ViewGroup>()
    /** The built page view of each physical position. */
    @JvmField val pageData = HashMap<Int, View>()
    /** Physical positions whose page was requested. */
    @JvmField val loadedPages = HashSet<Int>()
    /** Page size in pixels, taken from this view's size. */
    @JvmField var touchStartX = 0f
    @JvmField var touchStartY = 0f
    @JvmField var currentIndex = 0
    @JvmField var lastIndex = -1
    @JvmField var itemRenderer: XPage? = page
    /** The page state the sub-pages are built against. */
    @JvmField var pageMap: Map<String, Any> = HashMap()

    val pageMapCopy: Map<String, Any?>
        get() = HashMap<String, Any?>(pageMap)

    init {
        pager.adapter = CardAdapter(2, this)
        pager.registerOnPageChangeCallback(PageChangeDispatcher(1, this))
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (looping && pages.size > 1) pager.setCurrentItem(1, false)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        touchStartX = w.toFloat()
        touchStartY = h.toFloat()
    }

    /** Maps a physical adapter position to its logical page. */
    fun toLogicalIndex(position: Int): Int {
        val n = pages.size
        if (!looping || n <= 1) return position
        return when (position) {
            0 -> n - 1
            n + 1 -> 0
            else -> position - 1
        }
    }

    /** Builds the page of a physical position once; out-of-range positions are ignored. */
    fun requestPage(position: Int) {
        if (position < 0 || position >= getPhysicalCountOf(this)) return
        val s = scope ?: return
        if (!loadedPages.add(position)) return
        val logical = toLogicalIndex(position)
        val extras = pages[logical]
        s.launch { widgetViewCoroutine(loader, extras, this@LoopingPagerView, page, archive, s, position) }
    }

    companion object {
        @JvmStatic
        fun getLogicalCountOf(view: LoopingPagerView): Int = view.pages.size

        @JvmStatic
        fun getPhysicalCountOf(view: LoopingPagerView): Int {
            val n = view.pages.size
            return if (view.looping && n > 1) n + 2 else n
        }
    }
}
