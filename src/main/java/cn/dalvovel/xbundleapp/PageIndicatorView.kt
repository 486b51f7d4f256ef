/*
 * Shows the position within a list of pages as a row of dots whose widths follow a fractional
 * position. When that row would not fit, it shows a tappable "i/n" pill instead. setItems loads
 * pages, icons and colors and rebuilds one invisible hit view per page. Every change to pos, every
 * new list and every layout change runs refresh, which picks the mode, sizes the dot row and moves
 * the hit views. Taps on a hit view or on the pill report the page index to listener.
 */
package cn.dalvovel.xbundleapp

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import androidx.core.content.ContextCompat

/**
 * 分页指示器：放得下时画图标指示条，放不下时走「i/n」胶囊。
 */
class PageIndicatorView(
    activity: Activity,
    @JvmField val listener: DispatchFunction2,
    @JvmField val dotStyle: CallbackDispatcher,
    val palette: ActivityStateAction
) : FrameLayout(activity) {

    val density = resources.displayMetrics.density
    val maxDotWidth = 26f
    val minDotWidth = 7f
    val gap = 15f
    val step = 9f
    /**
     * The dimensions above are in dp and are multiplied by density wherever they are used; the
     * bar's height is fixed at 44 dp in pixels.
     */
    val barHeight = (44f * density).toInt()
    // overlapThreshold：图标方案最多允许多少个页面，超过则走 i/n 胶囊
    val overlapThreshold = 10
    /** The page icon drawn inside a dot, in dp (StepIndicatorView). */
    @JvmField val iconSize = 16f
    /** A tap on the bar that lands on no dot (or leaves the pressed one). */
    @JvmField var onEmptyTap: () -> Unit = {}

    val dotsView = StepIndicatorView(this, activity).apply { tag = "watchDots"; isClickable = true }
    val dotViews = mutableListOf<View>()
    val counter = TextView(activity).apply {
        textSize = 13f
        gravity = Gravity.CENTER
        setTypeface(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Typeface.create(Typeface.DEFAULT, 700, false)
                   else Typeface.create(Typeface.DEFAULT, Typeface.BOLD), Typeface.NORMAL)
        val hp = (8 * density).toInt(); setPadding(hp, 0, hp, 0)
        visibility = GONE
        // The pill's tag holds the active index set by refresh; until the first refresh it is null
        // and a tap does nothing.
        setOnClickListener { val t = tag as? Int ?: return@setOnClickListener; listener.invoke(t, this) }
    }
    // 首个图标左边空隙。所有指示条内容统一左移 hitLeadingPx，既制造空隙又保持起点不动。
    val hitLeadingPx = (4.5f * density).toInt()
    var items: List<Board> = emptyList()
        private set
    var drawables: List<Drawable?> = emptyList()
        private set
    /**
     * Fractional page position, e.g. 1.25 while moving from page 1 to page 2; each assignment
     * re-runs refresh.
     */
    var pos: Float = 0f
        set(v) { field = v; refresh() }
    var dark = false
        private set
    var showCounter = false
        private set

    init {
        clipChildren = false; clipToPadding = false
        // 左侧只加 hitLeadingPx 的内边距——内容整体向右让开首图标左边的空隙。
        setPadding(hitLeadingPx, 0, 0, 0)
        addView(dotsView, LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(counter, LayoutParams(LayoutParams.WRAP_CONTENT, (22f * density).toInt(), Gravity.START or Gravity.CENTER_VERTICAL))
    }

    @SuppressLint("SetTextI18n")
    fun refresh() {
        val n = items.size
        if (n <= 0) { dotsView.visibility = GONE; counter.visibility = GONE; return }
        // 指示条总宽：当前页取最大宽度、其余取最小宽度，再加上 n-1 个间距
        val dotsWidth = (maxDotWidth - minDotWidth) * density + n * minDotWidth * density
        // At density 2 with n = 4, the dots take (26-7)*2 + 4*7*2 = 94 px and the three steps take
        // 3*9*2 = 54 px, so maxW is 148 px. This equals spanBefore(n-1) + dotWidth(n-1) when pos
        // is a whole page index.
        val maxW = (n - 1) * step * density + dotsWidth
        // 页数超过阈值，或指示条宽于可用宽度时，改走 i/n 胶囊
        showCounter = if (n > overlapThreshold) {
            true
        } else {
            // Before the first layout, width is 0, so the screen width minus 32 dp is used;
            // onLayout then refreshes with the real width.
            val availW = if (width > 0) width else resources.displayMetrics.widthPixels - (32f * density).toInt()
            maxW > availW
        }
        // Rounded, then clamped: pos 2.6 gives index 3 and pos -0.4 gives 0, and with 12 pages at
        // index 3 the pill reads "4/12".
        val activeIdx = Math.round(pos).coerceIn(0, n - 1)
        if (showCounter) {
            // 当前页 / 总页数
            dotsView.visibility = GONE; counter.visibility = VISIBLE
            counter.text = "${activeIdx + 1}/$n"
            counter.tag = activeIdx
            counter.contentDescription = WidgetHelpers.localizeName(items[activeIdx], context)
        } else {
            // 画满页指示条
            counter.visibility = GONE; dotsView.visibility = VISIBLE
            val drawW = ceil(spanBefore(n - 1) + dotWidth(n - 1)).toInt()
            val lp = dotsView.layoutParams
            // Reassigning layoutParams re-lays out the row; when the width is unchanged, a redraw
            // is enough to show the new dot widths.
            if (lp.width != drawW) { lp.width = drawW; dotsView.layoutParams = lp } else dotsView.invalidate()
        }
        // 各页的无障碍点击区域，覆盖在对应圆点上
        dotViews.forEachIndexed { idx, v ->
            v.visibility = if (!showCounter && n > 1) VISIBLE else GONE
            if (!showCounter && n > 1) {
                // Each hit view spans one step plus its dot's current width, starting at that
                // dot's left edge.
                val w = Math.round(step * density + dotWidth(idx))
                (v.layoutParams as LayoutParams).also { if (it.width != w) { it.width = w; v.layoutParams = it } }
                // 贴在 dot 下方，用 -hitLeadingPx 抵消父级左内边距。
                v.translationX = spanBefore(idx) - hitLeadingPx
            }
        }
    }

    /**
     * Left edge of dot i in px: the sum of one step plus the width of each earlier dot.
     */
    fun spanBefore(i: Int): Float { var x = 0f; for (k in 0 until i) x += step * density + dotWidth(k); return x }
    /**
     * Width falls linearly from 26 dp at pos == i to 7 dp at one page away or more. With pos 1.25,
     * dot 1 is 0.75*19+7 = 21.25 dp, dot 2 is 11.75 dp and the rest are 7 dp.
     */
    fun dotWidth(i: Int): Float = (max(0f, 1f - abs(pos - i)) * (maxDotWidth - minDotWidth) + minDotWidth) * density

    fun setItems(list: List<Board>, isDark: Boolean) {
        items = list; dark = isDark
        // mutate gives each icon its own drawable state, so changing one does not alter other
        // users of the same resource. A page whose icon cannot be loaded keeps a null entry.
        drawables = list.map { ContextCompat.getDrawable(context, CategoryIcons.getIconResId(it.icon))?.mutate() }
        counter.setTextColor(Color.parseColor(if (isDark) "#8E939B" else "#6B7280"))
        counter.background = GradientDrawable().apply { cornerRadius = 11 * density; setColor(Color.parseColor(if (isDark) "#0EFFFFFF" else "#0A0F141E")) }

        // 无障碍由各页的点击区域承担，自身不参与。
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO)
        // Old hit views are removed before new ones are added, so their count equals the page
        // count. New ones start at width 0 and are sized by the refresh below.
        dotViews.forEach(::removeView); dotViews.clear()
        list.forEachIndexed { idx, p ->
            dotViews += View(context).apply {
                contentDescription = WidgetHelpers.localizeName(p, context)
                isClickable = true; isFocusable = true
                importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
                setOnClickListener { listener.invoke(idx, this) }
                addView(this, LayoutParams(0, barHeight, Gravity.START or Gravity.CENTER_VERTICAL))
            }
        }; refresh()
    }

    /**
     * Refreshes only when size or position changed, since the fit check depends on the measured
     * width.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) { super.onLayout(changed, l, t, r, b); if (changed) refresh() }
}
