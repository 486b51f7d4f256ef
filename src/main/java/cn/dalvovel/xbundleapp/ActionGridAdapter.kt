/*
 * Lays out a RecyclerView grid of section headers, action cards and one closing footer, driven by
 * the flat list of (section index, item index) pairs from entries(). The second value of each pair
 * picks the row kind: -1 is a header, -2 is the footer, and any other value is treated as a card
 * whose index points into activity.items. onCreateViewHolder builds each row kind in code, and
 * onBindViewHolder fills it from the host WidgetActivity, sizing each card's preview from its
 * layout code and the column count. A card tap either toggles the host's selected set or makes
 * that card the host's current page, and the grid then rebinds.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

/**
 * The host WidgetActivity supplies the items, sections, selection state and sizing helpers, and
 * columns splits the available width among cards narrower than three spans.
 */
class ActionGridAdapter(
    val activity: WidgetActivity,
    val columns: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Lazy, so the pair list is built once on first use and every adapter call reads that same
     * list through entries().
     */
    val rows = lazy(WidgetActionSupplier(activity, 1))
    val adapterLazy = lazy(AdapterLazyInit(this, activity))
    val activityLazy = lazy(AdapterLazyInit(activity, this))
    /** The grid position of each card (host.items index -> adapter position, -1 when not shown). */
    @JvmField val addCtaItem = lazy {
        // Headers and footers fail the indices check and are skipped. Example: entries
        // [(0,-1),(0,0),(0,1),(1,-1),(1,2),(1,-2)] with three items give [1,2,4]. If an item index
        // appears twice, the later position wins.
        IntArray(activity.items.size) { -1 }.also { pos -> entries().forEachIndexed { p, e -> if (e.second in pos.indices) pos[e.second] = p } }
    }

    override fun getItemCount(): Int {
        // Header and footer rows count toward the total, so adapter positions differ from item
        // indices.
        return entries().size
    }

    override fun getItemViewType(index: Int): Int {
        // The result is 0 for -1, 2 for -2 and 1 for anything else, including an index missing
        // from entries(); onCreateViewHolder switches on these same three numbers.
        var vti = if (entries().getOrNull(index)?.second == -1) {
            0
        } else if (entries().getOrNull(index)?.second == -2) {
            2
        } else {
            1
        }
        return vti
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        var host = this.activity
        val density = host.getResources().getDisplayMetrics().density
        var rowList = this.entries()
        val item = rowList.get(index)
        val entry = item
        var sec = entry.first
        var absIdx = entry.second
        // The footer's content is fixed when it is created, so there is nothing to bind.
        if (absIdx == -2) return
        if (absIdx >= 0) {
            var visible = 0
            val holder = (holder as ActionViewHolder)
            var act = host.items.get(absIdx)
            // The layout code packs the column span in its tens digit and the row span in its
            // units digit, so 42 gives spanX 4 and spanY 2; the same code also feeds
            // sizeForLayout.
            var layoutSpec = BundleRegistry.layoutOf(act!!.routeKey())
            var title = holder.titleView
            title.text = act.title
            val spanX = layoutSpec / 10
            val spanY = layoutSpec % 10
            // A span outside 1..9, for example from a code of 0 or 105, is labelled "2×2", while
            // the preview size still comes from sizeForLayout with the raw code.
            val gridLabel = if (spanX in 1..9 && spanY in 1..9) {
                "$spanX×$spanY"
            } else {
                "2×2"
            }
            var sub = act.sub
            val desc = if (sub.isNotEmpty()) {
                "$gridLabel · $sub"
            } else {
                gridLabel
            }
            holder.subtitleView.text = desc
            // The badge is rebuilt on every bind, so a recycled holder shows this card's current
            // membership in host.selected.
            if (host.selectMode) {
                holder.checkIcon.setVisibility(View.VISIBLE)
                val icon = holder.checkIcon
                icon.setImageDrawable(host.makeBadge(act in host.selected, density))
            } else {
                holder.checkIcon.setVisibility(View.GONE)
            }
            // The ring marks the card of the page now shown and is hidden during select mode; 8 is
            // the value of View.GONE.
            var ringVisibility = if (!host.selectMode && absIdx == host.pageIndex) visible else 8
            holder.selectionRing.setVisibility(ringVisibility)
            val pair = WidgetActivity.sizeForLayout(layoutSpec)
            val dims = pair
            val w = dims.component1()
            var h = dims.component2()
            // wide cards span the full row, narrower ones share it between the columns
            val width = if (spanX >= 3) {
                host.computeCardWidth(density)
            } else {
                val maxW = host.computeCardWidth(density)
                // Example: columns 3, density 2 and a card width of 600px give a gap of 40px and a
                // cell of (600 - 40) / 3 ≈ 186.7px.
                val totalGap: Float = 10 * density * (columns - 1)
                (maxW - totalGap) / this.columns.toFloat()
            }
            // The scale is capped at 1, so a preview is only ever shrunk to fit its cell, with
            // both sides scaled alike. Example: w 160dp at density 2 in a 186.7px cell gives scale
            // ≈ 0.58 and w2 = 186px, and h 80dp then gives h2 = 93px.
            val scale = min(width / (w.toFloat() * density), 1.0f)
            val size2 = (24 * density).toInt()
            var w2 = (w.toFloat() * scale * density).toInt()
            // Each side is floored at 24dp, which can change the aspect ratio of very thin
            // layouts.
            if (w2 < size2) w2 = size2
            var h2 = (h.toFloat() * scale * density).toInt()
            if (h2 < size2) h2 = size2
            var frame = holder.iconFrame
            val layoutParams = (frame.getLayoutParams() as LinearLayout.LayoutParams)
            layoutParams.width = w2
            layoutParams.height = h2
            // The frame starts at 60×40dp when created; it is resized on every bind because
            // holders are recycled across cards of different sizes.
            frame.setLayoutParams(layoutParams)
            // In select mode a tap toggles the card; otherwise it shows that page.
            var listener = View.OnClickListener {
                if (host.selectMode) {
                    // remove returns false when act was not selected, so one tap adds it and the
                    // next removes it. Only this card's badge is redrawn, and updateAddButton then
                    // refreshes the host's add button.
                    if (!host.selected.remove(act)) host.selected.add(act)
                    holder.checkIcon.setImageDrawable(host.makeBadge(act in host.selected, density))
                    host.updateAddButton()
                } else {
                    host.pageIndex = absIdx
                    host.pager?.scrollToPosition(absIdx)
                    host.bindCurrent()
                    // A full refresh is needed because the previously current card must lose its
                    // ring while this one gains it.
                    notifyDataSetChanged()
                }
            }
            holder.itemView.setOnClickListener(listener)
            WidgetActivity.bindIcon(host, (holder as ActionViewHolder).iconView, act)
            return
        }
        // Reaching here means a header row; its views are looked up by child position, so
        // onCreateViewHolder must keep the icon first and the label second.
        var baseHolder = holder.itemView as LinearLayout
        var secData = host.sections.get(sec).first as String
        var icon2 = (baseHolder.getChildAt(0) as ImageView)
        icon2.setImageBitmap(WidgetActivity.loadLogo(secData))
        var text = (baseHolder.getChildAt(1) as TextView)
        var bundle = BundleRegistry.findBundle(secData)
        // When no bundle is registered for the section key, the raw key itself is shown.
        text.text = (if (bundle != null) ExpiryBase.displayName(bundle, host) else secData)
        return
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val host = activity
        val density = host.getResources().getDisplayMetrics().density
        val wrap = host.wrapContent
        val match = host.matchParent
        // Type 0 is the header: a horizontal row with a rounded 20dp logo and a bold label, drawn
        // in white (-1) in the dark theme.
        if (viewType == 0) {
            val row = LinearLayout(parent.context)
            row.setOrientation(0)
            row.setGravity(Gravity.CENTER_VERTICAL)
            val x = (8 * density).toInt()
            val y = (14 * density).toInt()
            row.setPadding(0, y, 0, x)
            row.setLayoutParams(RecyclerView.LayoutParams(match, wrap))
            val iconImg = ImageView(parent.context)
            iconImg.setScaleType(ImageView.ScaleType.FIT_CENTER)
            iconImg.setClipToOutline(true)
            iconImg.setOutlineProvider(RoundOutlineProvider2(density, 6))
            iconImg.setLayoutParams(LinearLayout.LayoutParams((20 * density).toInt(), (20 * density).toInt()).apply { rightMargin = x })
            row.addView(iconImg)
            val secLabel = TextView(parent.context)
            secLabel.setTextSize(15.0f)
            secLabel.setTypeface(secLabel.getTypeface(), Typeface.BOLD)
            secLabel.setTextColor(if (host.isDarkTheme()) -1 else Color.parseColor("#1A1A1A"))
            row.addView(secLabel)
            return PlainViewHolder(row)
        } else {
            // Type 2 is the footer: a vertical column with a hint and two clickable texts, each
            // handing its click to WidgetClickListener with its own code, 5 or 6.
            if (viewType == 2) {
                val footer = LinearLayout(parent.context)
                footer.setOrientation(1)
                footer.setGravity(Gravity.CENTER_HORIZONTAL)
                val z = (8 * density).toInt()
                footer.setPadding(0, (18 * density).toInt(), 0, z)
                footer.setLayoutParams(RecyclerView.LayoutParams(match, wrap))
                val hint = TextView(parent.context)
                hint.setText(StringResources.getS(host, "widget.moreHint"))
                hint.setTextSize(13.0f)
                hint.setTextColor(Color.parseColor("#999999"))
                hint.setGravity(Gravity.CENTER)
                footer.addView(hint)
                val cta = TextView(parent.context)
                cta.setText(StringResources.getS(host, "widget.moreCta"))
                cta.setTextSize(15.0f)
                cta.setTypeface(cta.getTypeface(), Typeface.BOLD)
                cta.setTextColor(Color.parseColor(if (host.isDarkTheme()) "#6FE8BE" else "#128F66"))
                cta.setGravity(Gravity.CENTER)
                cta.setPadding(0, (4 * density).toInt(), 0, 0)
                cta.setClickable(true)
                cta.setOnClickListener(WidgetClickListener(host, 5))
                footer.addView(cta)
                val addCta = TextView(parent.context)
                addCta.setText(StringResources.getS(host, "wish.fromAdd"))
                addCta.setTextSize(14.0f)
                addCta.setTextColor(Color.parseColor(if (host.isDarkTheme()) "#6FE8BE" else "#128F66"))
                addCta.setGravity(Gravity.CENTER)
                val x2 = (16 * density).toInt()
                val y2 = (12 * density).toInt()
                addCta.setPadding(x2, y2, x2, 0)
                addCta.setClickable(true)
                addCta.setOnClickListener(WidgetClickListener(host, 6))
                footer.addView(addCta)
                return PlainViewHolder(footer)
            }
            // Any other type builds a card: an icon frame stacking the preview, the ring and the
            // check badge, followed by a title and a subtitle, each cut to one ellipsized line.
            val card = LinearLayout(parent.context)
            card.setOrientation(1)
            card.setGravity(Gravity.CENTER_HORIZONTAL)
            val cardLp = RecyclerView.LayoutParams(match, wrap).apply { bottomMargin = (14 * density).toInt() }
            card.setLayoutParams(cardLp)
            val iconFrame = FrameLayout(parent.context)
            iconFrame.setClipChildren(false)
            iconFrame.setLayoutParams(LinearLayout.LayoutParams((60 * density).toInt(), (40 * density).toInt()))
            val iconCard = ImageView(parent.context)
            iconCard.setScaleType(ImageView.ScaleType.FIT_CENTER)
            iconCard.setClipToOutline(true)
            iconCard.setOutlineProvider(RoundOutlineProvider2(density, 7))
            val iconBg = GradientDrawable()
            iconBg.setCornerRadius(10 * density)
            iconBg.setColor(if (host.isDarkTheme()) Color.parseColor("#15171A") else Color.parseColor("#E7E9EE"))
            iconCard.setBackground(iconBg)
            iconCard.setLayoutParams(FrameLayout.LayoutParams(match, match))
            iconFrame.addView(iconCard)
            // The ring and the badge both start GONE, and onBindViewHolder sets their visibility
            // on every bind.
            val selectRing = View(parent.context)
            selectRing.setVisibility(View.GONE)
            val ringBg = GradientDrawable()
            ringBg.setCornerRadius(10 * density)
            ringBg.setStroke(Math.max(1, (2 * density).toInt()), Color.parseColor(if (host.isDarkTheme()) "#6FE8BE" else "#128F66"))
            selectRing.setBackground(ringBg)
            selectRing.setLayoutParams(FrameLayout.LayoutParams(match, match))
            iconFrame.addView(selectRing)
            val checkIcon = ImageView(parent.context)
            checkIcon.setVisibility(View.GONE)
            checkIcon.setLayoutParams(FrameLayout.LayoutParams((20 * density).toInt(), (20 * density).toInt()).apply {
                gravity = 8388661
                topMargin = (5 * density).toInt()
                setMarginEnd(topMargin)
            })
            iconFrame.addView(checkIcon)
            card.addView(iconFrame)
            val titleTv = TextView(parent.context)
            titleTv.setTextSize(12.0f)
            titleTv.setGravity(Gravity.CENTER)
            titleTv.setMaxLines(1)
            titleTv.setEllipsize(TextUtils.TruncateAt.END)
            titleTv.setTextColor(if (host.isDarkTheme()) Color.parseColor("#F3F4F6") else Color.parseColor("#0E1116"))
            titleTv.setLayoutParams(LinearLayout.LayoutParams(match, wrap).apply { topMargin = (4 * density).toInt() })
            card.addView(titleTv)
            val subtitleTv = TextView(parent.context)
            subtitleTv.setTextSize(11.0f)
            subtitleTv.setGravity(Gravity.CENTER)
            subtitleTv.setMaxLines(1)
            subtitleTv.setEllipsize(TextUtils.TruncateAt.END)
            subtitleTv.setTextColor(if (host.isDarkTheme()) Color.parseColor("#8E939B") else Color.parseColor("#6B7280"))
            subtitleTv.setLayoutParams(LinearLayout.LayoutParams(match, wrap))
            card.addView(subtitleTv)
            // The holder keeps direct references to each part, so binding needs no view lookups.
            return ActionViewHolder(card, iconFrame, iconCard, selectRing, checkIcon, titleTv, subtitleTv)
        }
    }

    fun entries(): List<Pair<Int, Int>> {
        // This cast is unchecked: the rows supplier must produce pairs of Int, and any other
        // element type fails only when it is read.
        @Suppress("UNCHECKED_CAST")
        return rows.value as List<Pair<Int, Int>>
    }
}
