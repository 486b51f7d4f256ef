/*
 * Builds parts of the sources screen from one callable object whose constructor fixes one of three
 * jobs. Modes 0 and 1 pad a content view, a bottom bar and a sheet from integer refs held in its
 * fields, and mode 0 first resets the gap ref to 4dp. Mode 2 clears the MainActivity's lookup maps
 * and lays bundles out in their saved order, either as an icon grid or as a grid of 16:9 cards. It
 * then appends hidden bundles as dimmed rows, updates the header views held in object refs and
 * calls the done callback. Callers reach it through refresh() or by invoking it directly, and
 * every holder ref must be filled before mode 2 first runs.
 */
package cn.dalvovel.xbundleapp

import app.ui.SwitchLambda
import app.ui.ClickDispatcher
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.io.File
import java.io.Serializable
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Implements () -> Unit so the same instance can be stored and called again as a plain function;
 * each call repeats the job its constructor fixed, reading the refs and the activity's state
 * afresh.
 */
class SourceListRenderer : () -> Unit {

    /**
     * Set to 0, 1 or 2 at construction; invoke() treats any value other than 0 and 1 as the
     * list-rendering job.
     */
    val mode: Int
    val container: LinearLayout
    /**
     * Typed loosely because its meaning depends on mode: in modes 0 and 1 it is the IntRef passed
     * to buildTabFrame as gap, and in mode 2 it is the MainActivity whose state is rendered.
     */
    val target: Any?
    val addHolder: Any?
    val doneCallback: Any?
    val titleHolder: Serializable?
    val switchHolder: Serializable?
    val density: Float

    // 0) 先把 target 设为 4dp，再重建标签页框架
    constructor(
        target: Ref.IntRef,
        density: Float,
        container: LinearLayout,
        addHolder: LinearLayout,
        doneCallback: LinearLayout,
        titleHolder: Ref.IntRef,
        switchHolder: Ref.IntRef,
    ) {
        // The first two overloads differ only in parameter order, so the order of arguments at the
        // call site selects the mode. Here addHolder and doneCallback are the bottom bar and sheet
        // layouts, titleHolder is the keyboard inset and switchHolder is the top inset, as
        // invoke() passes them to buildTabFrame.
        mode = 0
        this.target = target
        this.density = density
        this.container = container
        this.addHolder = addHolder
        this.doneCallback = doneCallback
        this.titleHolder = titleHolder
        this.switchHolder = switchHolder
    }

    // 1) 直接重建标签页框架
    constructor(
        container: LinearLayout,
        target: Ref.IntRef,
        addHolder: LinearLayout,
        doneCallback: LinearLayout,
        titleHolder: Ref.IntRef,
        switchHolder: Ref.IntRef,
        density: Float,
    ) {
        // Uses the same fields and mapping as the mode 0 constructor; only the parameter order
        // differs, and invoke() skips the reset of target.
        mode = 1
        this.container = container
        this.target = target
        this.addHolder = addHolder
        this.doneCallback = doneCallback
        this.titleHolder = titleHolder
        this.switchHolder = switchHolder
        this.density = density
    }

    // 2) 渲染主源列表与隐藏源
    constructor(
        container: LinearLayout,
        target: MainActivity,
        density: Float,
        titleHolder: Ref.ObjectRef<*>,
        switchHolder: Ref.ObjectRef<*>,
        addHolder: Ref.ObjectRef<*>,
        doneCallback: () -> Unit,
    ) {
        // The three ObjectRefs are dereferenced only inside invoke(), so their elements may be set
        // after construction but must be non-null by the first call.
        mode = 2
        this.container = container
        this.target = target
        this.density = density
        this.titleHolder = titleHolder
        this.switchHolder = switchHolder
        this.addHolder = addHolder
        this.doneCallback = doneCallback
    }

    /**
     * Pads a bottom sheet for the window insets, as AppHelper.applySheetInsets does for
     * InsetsLayoutListener with the same arguments: the content starts below the status bar
     * ([systemTop]), the bottom bar keeps [gap] below its buttons and the sheet sits above the
     * keyboard ([imeBottom]).
     */
    private fun buildTabFrame(
        gap: Ref.IntRef,
        density: Float,
        content: LinearLayout,
        bottomBar: LinearLayout,
        sheet: LinearLayout,
        imeBottom: Ref.IntRef,
        systemTop: Ref.IntRef,
    ) {
        // Left and right paddings are read back and kept, so only the inset-driven edges change
        // and repeated calls do not add up.
        content.setPadding(content.paddingLeft, systemTop.element, content.paddingRight, content.paddingBottom)
        // The bottom bar never gets less than 4dp: at density 3 a gap of 0 gives 12px, while a gap
        // of 20 gives 20px.
        bottomBar.setPadding(bottomBar.paddingLeft, bottomBar.paddingTop, bottomBar.paddingRight, maxOf(gap.element, (4 * density).toInt()))
        sheet.setPadding(sheet.paddingLeft, sheet.paddingTop, sheet.paddingRight, imeBottom.element)
    }

    /** The name MainActivity's actions, the drag listener and the pull-to-refresh call this by. */
    fun refresh() = invoke()

    /**
     * Touches views throughout, so it belongs on the UI thread, as Android views require.
     */
    override fun invoke() {
        when (mode) {
            0 -> {
                // Mode 0 overwrites the shared counter with 4dp before padding, so the maxOf in
                // buildTabFrame yields exactly 4dp, and any value stored earlier in that ref is
                // replaced for later readers too.
                val counter = target as Ref.IntRef
                counter.element = (4 * density).toInt()
                buildTabFrame(
                    counter,
                    density,
                    container,
                    addHolder as LinearLayout,
                    doneCallback as LinearLayout,
                    titleHolder as Ref.IntRef,
                    switchHolder as Ref.IntRef)
            }
            1 -> {
                // Mode 1 uses whatever gap value the ref holds at this moment, floored at 4dp by
                // buildTabFrame.
                buildTabFrame(
                    target as Ref.IntRef,
                    density,
                    container,
                    addHolder as LinearLayout,
                    doneCallback as LinearLayout,
                    titleHolder as Ref.IntRef,
                    switchHolder as Ref.IntRef)
            }
            else -> {
                val b = container
                // Everything below is rebuilt from scratch, so the activity's lookup tables are
                // cleared along with the views. cardsByKey is refilled with one check view per
                // ordered bundle, and bannerHolders only receives bundles whose banner has a
                // refresh map.
                b.removeAllViews()
                val s = target as MainActivity
                s.cardsByKey.clear()
                s.bundleViews.clear()
                val bannerHolders = s.bannerHolders
                bannerHolders.clear()
                // Any mode string other than "grid" falls through to the card layout.
                val grid = s.readSourceMode() == "grid"
                // A mutable copy of the saved order; both layouts walk it by index and fill rows
                // left to right.
                val order = s.loadBundleOrder().toMutableList()
                val cardsByKey = s.cardsByKey
                val selected = s.selectedIds
                val local = BundleOrigin.AUTHORED_LOCAL
                val f = density
                val matchParent = s.matchParent

                if (grid) {
                    // 图标网格：每行至少 4 列
                    val widthDp = s.resources.displayMetrics.widthPixels / f
                    val usable = widthDp - 2 * 16f
                    // The cell pitch is 76dp plus a 12dp gap, and one gap is added to the usable
                    // width because the last cell has none. A 1080px screen at density 2.625 is
                    // about 411dp, which leaves 379dp usable, and 391/88 gives 4 columns; an 800dp
                    // width gives 768dp usable and 8 columns. There are never fewer than 4.
                    val columns = maxOf(4, ((usable + 12f) / (76 + 12f)).toInt())
                    // Leftover width goes into the cells, not the margins: in the 411dp example
                    // each cell is (379.4 - 36) / 4 ≈ 85.9dp, about 225px.
                    val cellWidth = ((usable - (columns - 1) * 12f) / columns * f).toInt()
                    val sidePadding = (f * 16f).toInt()
                    val gap = (f * 12f).toInt()
                    val topPadding = (16 * f).toInt()
                    var index = 0
                    // The outer loop builds one row per pass, and the inner loop stops at the
                    // column count or at the end of the list, so the last row may be short and
                    // leaves empty space on the right.
                    while (index < order.size) {
                        val row = LinearLayout(s).apply {
                            orientation = LinearLayout.HORIZONTAL
                            // Each row carries the 16dp sides used in the column math plus a 16dp
                            // top gap, so rows stack evenly.
                            setPadding(sidePadding, topPadding, sidePadding, 0)
                        }
                        var column = 0
                        while (column < columns && index < order.size) {
                            val source = order[index]
                            val cell = LinearLayout(s).apply {
                                orientation = LinearLayout.VERTICAL
                                gravity = Gravity.CENTER_HORIZONTAL
                                layoutParams = LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                            }
                            val logoSize = (60 * f).toInt()
                            val frame = FrameLayout(s).apply {
                                layoutParams = LinearLayout.LayoutParams(logoSize, logoSize)
                            }
                            val logoView = ImageView(s).apply {
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                layoutParams = LinearLayout.LayoutParams(logoSize, logoSize)
                                clipToOutline = true
                                outlineProvider = RoundOutlineProvider(0)
                            }
                            val logoFile = File(source.dir, "logo.png")
                            // A missing logo.png, or one that decodes to null or throws, leads to
                            // a generated placeholder built from the bundle id and label.
                            var logo: Bitmap? = if (logoFile.exists()) {
                                runCatching { BitmapFactory.decodeFile(logoFile.absolutePath) }.getOrNull()
                            } else {
                                null
                            }
                            val id = source.bundleId
                            if (logo == null) {
                                logo = AppIconRenderer.renderPlaceholder(id, logoSize, AppLabelResolver.resolveLabel(source, s))
                            }
                            logoView.setImageBitmap(logo)
                            // Replaces the LinearLayout params set above because the view is
                            // placed in a FrameLayout and fills the 60dp frame.
                            logoView.layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                            frame.addView(logoView)

                            // 编辑态右上角的选中标记
                            val checkBoxSize = (26 * f).toInt()
                            val check = ImageView(s).apply {
                                scaleType = ImageView.ScaleType.CENTER
                                layoutParams = ViewGroup.LayoutParams(checkBoxSize, checkBoxSize)
                            }
                            val checkSize = (22 * f).toInt()
                            val smallMargin = (6 * f).toInt()
                            // These FrameLayout params replace the 26dp ones given at creation, so
                            // the mark is really 22dp, pinned top-right with a 6dp inset.
                            check.layoutParams = FrameLayout.LayoutParams(checkSize, checkSize).apply {
                                gravity = Gravity.TOP or Gravity.END
                                topMargin = smallMargin
                                rightMargin = smallMargin
                            }
                            // The mark is shown only while editing and only for bundles whose
                            // isValid() is false; otherwise it stays GONE.
                            check.visibility = if (s.editing && !source.isValid()) View.VISIBLE else View.GONE
                            if (s.editing && !source.isValid()) {
                                s.updateCheckIcon(check, selected.contains(id), f)
                            }
                            frame.addView(check)
                            // Registered for every bundle, visible or not, so each mark can be
                            // reached by bundle id; a repeated id in the order would leave only
                            // the last one.
                            cardsByKey[id] = check

                            val dot = s.buildUpdateDot(source, f)
                            val dotSize = (9 * f).toInt()
                            val dotMargin = (2f * f).toInt()
                            dot.layoutParams = FrameLayout.LayoutParams(dotSize, dotSize).apply {
                                gravity = Gravity.TOP or Gravity.END
                                topMargin = dotMargin
                                rightMargin = dotMargin
                            }
                            frame.addView(dot)
                            // The local chip appears only outside editing, and only for
                            // AUTHORED_LOCAL bundles whose isValid() is false.
                            if (!s.editing && source.origin == local && !source.isValid()) {
                                val badge = s.buildBadge(StringResources.get(s, "sources.localChip"), f)
                                badge.layoutParams = FrameLayout.LayoutParams(-2, -2).apply {
                                    gravity = Gravity.TOP or Gravity.START
                                }
                                frame.addView(badge)
                            }
                            cell.addView(frame)

                            val label = TextView(s).apply {
                                text = AppLabelResolver.resolveLabel(source, s)
                                textSize = 12f
                                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                                setTextColor(s.primaryTextColor())
                                setPadding(0, smallMargin, 0, 0)
                                setLineSpacing(0f, 1f)
                                includeFontPadding = false
                            }
                            val sdk = Build.VERSION.SDK_INT
                            if (sdk >= 28) {
                                ViewTweaks.disableFallbackLineSpacing(label)
                            }
                            // The target line height is 16sp in pixels; at scaledDensity 3 that is
                            // 48px.
                            val lineHeightPx = (label.resources.displayMetrics.scaledDensity * 16f).toInt()
                            if (sdk >= 28) {
                                label.setLineHeight(lineHeightPx)
                            } else {
                                val fontMetricsInt = label.paint.fontMetricsInt
                                // Without setLineHeight before API 28, the gap between the target
                                // and the font's natural height (descent minus ascent) is added as
                                // extra spacing: a 48px target with 42px metrics adds 6px.
                                label.setLineSpacing((lineHeightPx - (fontMetricsInt.descent - fontMetricsInt.ascent)).toFloat(), 1f)
                            }
                            // The height is fixed at two lines plus the top padding, so one-line
                            // labels keep the same height and the cells in a row line up.
                            label.layoutParams = LinearLayout.LayoutParams(matchParent, lineHeightPx * 2 + smallMargin)
                            cell.addView(label)

                            if (!s.editing && s.isPinned(id)) {
                                val chip = s.buildWishChip(f, false)
                                chip.layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
                                    topMargin = dotMargin
                                }
                                cell.addView(chip)
                            }
                            val clickDensity = s.resources.displayMetrics.density
                            cell.setOnClickListener(ClickHandler(s, source, clickDensity, 0))
                            // The editing branch below sets another long-click listener, and a
                            // View keeps only one, so in edit mode the id-based listener replaces
                            // this one.
                            cell.setOnLongClickListener(BundleLongClickListener(s, cell, source))
                            (cell.layoutParams as LinearLayout.LayoutParams).leftMargin = if (column > 0) gap else 0
                            cell.tag = id
                            if (s.editing) {
                                cell.setOnLongClickListener(BundleLongClickListener(s, id, cell))
                                // Drag listeners are attached only in edit mode.
                                cell.setOnDragListener(BundleDragListener(s))
                            }
                            row.addView(cell)
                            column++
                            index++
                        }
                        b.addView(row)
                    }
                } else {
                    // 卡片 16:9，按可用宽度自适应列数；卡片宽封顶 460dp，余量分到两侧。
                    val widthDp = s.resources.displayMetrics.widthPixels / f
                    val usable = widthDp - 2 * 16f
                    // There is one column per 340dp card plus its 12dp gap, with the extra gap
                    // added back for the last column, and never fewer than one. A 411dp phone gets
                    // 1, and a 1280dp screen (1248dp usable) gets 3.
                    val columns = maxOf(1, ((usable + 12f) / 352f).toInt())
                    val lastColumn = columns - 1
                    val gaps = lastColumn * 12f
                    val columnCount = columns.toFloat()
                    var cardWidthDp = (usable - gaps) / columnCount
                    val sideDp: Float
                    // Cards wider than 460dp are capped, and the spare width becomes equal side
                    // margins of at least 16dp. A 1000dp screen gives 2 columns 478dp wide, so the
                    // cards become 460dp and the sides (1000 - 920 - 12) / 2 = 34dp.
                    if (cardWidthDp > 460f) {
                        sideDp = maxOf(16f, (widthDp - columnCount * 460f - gaps) / 2f)
                        cardWidthDp = 460f
                    } else {
                        sideDp = 16f
                    }
                    val cardWidth = (cardWidthDp * f).toInt()
                    // Height follows 16:9 from the dp width: a 379.4dp card is about 213dp tall.
                    val cardHeight = (cardWidthDp * 9f / 16f * f).toInt()
                    val sideMargin = (sideDp * f).toInt()
                    val rowTopMargin = (14 * f).toInt()
                    val gap = (12f * f).toInt()
                    var index = 0
                    while (index < order.size) {
                        val row = LinearLayout(s).apply {
                            orientation = LinearLayout.HORIZONTAL
                        }
                        var column = 0
                        while (column < columns && index < order.size) {
                            val source = order[index]
                            val card = FrameLayout(s)
                            card.layoutParams = LinearLayout.LayoutParams(cardWidth, cardHeight)
                            card.background = GradientDrawable().apply {
                                cornerRadius = 18 * f
                                setColor(Color.parseColor(if (s.isDarkMode()) "#15171A" else "#FFFFFF"))
                            }
                            card.clipToOutline = true
                            card.outlineProvider = RoundOutlineProvider2(f, 4)
                            // A bundle with a banner map gets its preview from the banner path;
                            // one without a banner gets a sample rendered from the baked theme, if
                            // there is one.
                            val banner = BundleRegistry.readBanner(source)
                            val id = source.bundleId
                            val scope = s.scope
                            if (banner != null) {
                                val preview = ImageView(s).apply {
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                                }
                                card.addView(preview)
                                // Any cached bitmap for this id is set before the coroutine is
                                // launched, so the card shows it right away.
                                val cached = BitmapCache.bitmapCache[BitmapCache.cacheKey(s, id)] as Bitmap?
                                if (cached != null) preview.setImageBitmap(cached)
                                val canvas = banner["canvas"] as? Map<*, *>
                                val refresh = canvas?.get("refresh") as? Map<*, *>
                                // 配置了 canvas.refresh 的横幅登记起来，供定时刷新使用
                                if (refresh != null && !refresh.isEmpty()) {
                                    bannerHolders[id] = ImageState(preview, banner, refresh)
                                }
                                @Suppress("UNCHECKED_CAST")
                                scope.launch { BannerImageLoader(preview, s, source, (refresh ?: emptyMap<String, Any>()) as Map<String, Any>, cached, banner as Map<String, Any>) }
                            } else {
                                val preview = ImageView(s).apply {
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                                }
                                card.addView(preview)
                                val cached = BitmapCache.bitmapCache[BitmapCache.cacheKey(s, id)] as Bitmap?
                                if (cached != null) preview.setImageBitmap(cached)
                                val previewTheme = CollapsibleSection.loadBakedDefaults(s)
                                // Without baked defaults nothing is launched, so the card shows
                                // only the cached bitmap or its plain background.
                                if (previewTheme != null) {
                                    val logoFile = File(source.dir, "logo.png")
                                    val sample = mapOf(
                                        "title" to AppLabelResolver.resolveLabel(source, s),
                                        "subtitle" to AppLabelResolver.resolveSubtitle(source, s),
                                        "color" to s.accentColors[id.toCharArray().fold(0) { sum, ch -> sum + ch.code } % 8],
                                        "letter" to AppIconRenderer.initialLetter(AppLabelResolver.resolveLabel(source, s)),
                                        "logo" to if (logoFile.exists()) "file://" + logoFile.absolutePath else "",
                                    )
                                    scope.launch { PreviewLoadContinuation(preview, s, source, previewTheme, sample)() }
                                }
                            }
                            // 编辑态右上角的选中标记
                            val checkBoxSize = (26 * f).toInt()
                            val check = ImageView(s).apply {
                                scaleType = ImageView.ScaleType.CENTER
                                layoutParams = ViewGroup.LayoutParams(checkBoxSize, checkBoxSize)
                            }
                            val checkSize = (22 * f).toInt()
                            val cornerMargin = (10 * f).toInt()
                            // Same check mark as in the grid but with a 10dp corner inset; the
                            // update dot below shares that inset, so both sit in the same corner.
                            check.layoutParams = FrameLayout.LayoutParams(checkSize, checkSize).apply {
                                gravity = Gravity.TOP or Gravity.END
                                topMargin = cornerMargin
                                rightMargin = cornerMargin
                            }
                            check.visibility = if (s.editing && !source.isValid()) View.VISIBLE else View.GONE
                            if (s.editing && !source.isValid()) {
                                s.updateCheckIcon(check, selected.contains(id), f)
                            }
                            card.addView(check)
                            cardsByKey[id] = check

                            val dot = s.buildUpdateDot(source, f)
                            val dotSize = (9 * f).toInt()
                            dot.layoutParams = FrameLayout.LayoutParams(dotSize, dotSize).apply {
                                gravity = Gravity.TOP or Gravity.END
                                topMargin = cornerMargin
                                rightMargin = cornerMargin
                            }
                            card.addView(dot)
                            // Same condition as in the grid, but the chip text comes from a
                            // different string key.
                            if (!s.editing && (source.origin == local && !source.isValid())) {
                                val badge = s.buildBadge(StringResources.get(s, "restore.chipLocal"), f)
                                badge.layoutParams = FrameLayout.LayoutParams(-2, -2).apply {
                                    gravity = Gravity.TOP or Gravity.START
                                    topMargin = cornerMargin
                                    leftMargin = cornerMargin
                                }
                                card.addView(badge)
                            }
                            if (!s.editing && s.isPinned(id)) {
                                // The wish chip is built with true here and with false in the
                                // grid, and it sits bottom-left on the card.
                                val chip = s.buildWishChip(f, true)
                                chip.layoutParams = FrameLayout.LayoutParams(-2, -2).apply {
                                    gravity = Gravity.BOTTOM or Gravity.START
                                    bottomMargin = cornerMargin
                                    leftMargin = cornerMargin
                                }
                                card.addView(chip)
                            }
                            val clickDensity = s.resources.displayMetrics.density
                            card.setOnClickListener(ClickHandler(s, source, clickDensity, 0))
                            card.setOnLongClickListener(BundleLongClickListener(s, card, source))
                            val params = card.layoutParams as LinearLayout.LayoutParams
                            // The first card gets the side margin and the others get the gap,
                            // while the last card also gets the side margin on its right; with one
                            // column a card gets both.
                            params.leftMargin = if (column == 0) sideMargin else gap
                            params.topMargin = rowTopMargin
                            if (column == lastColumn) {
                                params.rightMargin = sideMargin
                            }
                            card.tag = id
                            if (s.editing) {
                                card.setOnLongClickListener(BundleLongClickListener(s, id, card))
                                card.setOnDragListener(BundleDragListener(s))
                            }
                            row.addView(card)
                            index++
                            column++
                        }
                        b.addView(row)
                    }
                }
                // 隐藏源：排在列表尾，每条占一行，半透明并带“已吊销”标签。
                val hidden = BundleRegistry.hiddenBundles
                if (hidden.isNotEmpty()) {
                    val dark = s.isDarkMode()
                    for (source in hidden) {
                        val rowLayout = LinearLayout(s).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.CENTER_VERTICAL
                        }
                        val radius = 14 * f
                        rowLayout.background = GradientDrawable().apply {
                            cornerRadius = radius
                            setColor(Color.parseColor(if (dark) "#20232A" else "#FFFFFF"))
                        }
                        val horizontal = (16 * f).toInt()
                        // Vertical padding and top margin reuse the 14dp radius, truncated to
                        // whole pixels.
                        val vertical = radius.toInt()
                        rowLayout.setPadding(horizontal, vertical, horizontal, vertical)
                        val wrapContent = s.wrapContent
                        rowLayout.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                            leftMargin = horizontal
                            rightMargin = horizontal
                            topMargin = vertical
                        }
                        rowLayout.alpha = 0.72f
                        val iconSize = (36 * f).toInt()
                        rowLayout.addView(
                            ImageView(s).apply {
                                setImageBitmap(AppIconRenderer.renderPlaceholder(source.bundleId, iconSize, AppLabelResolver.resolveLabel(source, s)))
                                clipToOutline = true
                                background = GradientDrawable().apply { cornerRadius = 9 * f }
                                layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
                            }
                        )
                        rowLayout.addView(
                            TextView(s).apply {
                                text = AppLabelResolver.resolveLabel(source, s)
                                textSize = 16f
                                setTextColor(s.primaryTextColor())
                                maxLines = 1
                                ellipsize = TextUtils.TruncateAt.END
                                layoutParams = LinearLayout.LayoutParams(0, wrapContent, 1f)
                                    .apply { leftMargin = (12 * f).toInt() }
                            }
                        )
                        rowLayout.addView(
                            TextView(s).apply {
                                text = StringResources.get(s, "shareImport.revokedChip")
                                textSize = 11f
                                setTypeface(typeface, Typeface.BOLD)
                                val chipColor = Color.parseColor(if (dark) "#FF453A" else "#FF3B30")
                                setTextColor(chipColor)
                                val chipRadius = 10 * f
                                background = GradientDrawable().apply {
                                    cornerRadius = chipRadius
                                    // The stroke is at least 1px; at density 0.75 the 1dp value
                                    // truncates to 0 and is raised to 1.
                                    setStroke(maxOf((1 * f).toInt(), 1), chipColor)
                                }
                                val chipHorizontal = chipRadius.toInt()
                                val chipVertical = (3 * f).toInt()
                                setPadding(chipHorizontal, chipVertical, chipHorizontal, chipVertical)
                            }
                        )
                        // One action object is shared by tap and long press, so both routes run
                        // the same work for the hidden source.
                        val task = SourceActionCallback(s, source, 12)
                        val action = SwitchLambda(s, source, task, 7)
                        rowLayout.setOnClickListener(ClickDispatcher(16, s, action))
                        rowLayout.setOnLongClickListener(HiddenSourceLongClickListener(s, action))
                        b.addView(rowLayout)
                    }
                }
                // 编辑态：标题切换为“编辑中”，隐藏切换与添加按钮
                val titleTv = (titleHolder as Ref.ObjectRef<*>).element
                    ?: throw UninitializedPropertyAccessException("lateinit property titleTv has not been initialized")
                (titleTv as TextView).text = StringResources.get(s, if (s.editing) "dash.editing" else "sources.title")
                val switchBtn = (switchHolder as Ref.ObjectRef<*>).element
                    ?: throw UninitializedPropertyAccessException("lateinit property switchBtn has not been initialized")
                (switchBtn as ImageView).visibility = if (s.editing) View.GONE else View.VISIBLE
                val addBtn = (addHolder as Ref.ObjectRef<*>).element
                    ?: throw UninitializedPropertyAccessException("lateinit property addBtn has not been initialized")
                (addBtn as ImageView).visibility = if (s.editing) View.GONE else View.VISIBLE
                (doneCallback as () -> Unit).invoke()
            }
        }
    }
}
