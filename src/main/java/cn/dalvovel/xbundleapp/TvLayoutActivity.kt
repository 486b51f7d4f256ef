package cn.dalvovel.xbundleapp

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.ui.ActionTarget

/**
 * Edits how one board shows on the TV (TvSendActivity's "Edit layout", extra "board"): auto or
 * fixed layout, the column count, dark or light theme, and the order on the preview
 * ([canvasView], dragged in place). Save keeps it per board (ThemeSettings.saveTvLayout) and
 * closes; reset goes back to the saved layout; arrange lays the widgets out again in order.
 */
class TvLayoutActivity : Activity() {
    @JvmField var boardId: String? = null
    @JvmField var canvasView: BoardPreviewView? = null
    @JvmField var columns: ColumnSeekBar? = null
    @JvmField var columnValue: TextView? = null
    private var density = 1f
    private var dark = false
    private var modeRow: LinearLayout? = null
    private var themeRow: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        density = resources.displayMetrics.density
        dark = ThemeSettings.themeMode(this) == "dark"
        val id = intent.getStringExtra("board") ?: intent.getStringExtra("boardId")
        if (id == null || DashboardStore.getBoard(id) == null) {
            finish()
            return
        }
        boardId = id
        val items = ArrayList<DashItem>()
        for (o in DashboardStore.getBoardItems(id)) items.add(o as DashItem)
        val canvas = BoardPreviewView(this, items, savedLayout(), true) { refreshControls() }
        canvasView = canvas
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16))
        }
        root.addView(TextView(this).apply {
            text = StringResources.getString(this@TvLayoutActivity, "tv.send.editLayout")
            textSize = 22f
            typeface = android.graphics.Typeface.DEFAULT_BOLD
            setTextColor(Color.parseColor(if (dark) "#F3F4F6" else "#0E1116"))
        })
        root.addView(canvas, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(260)).apply { topMargin = dpToPx(12) })
        modeRow = segmented(listOf("tv.layout.auto", "tv.layout.fixed"), ModeChangeListener(this, 0))
        root.addView(modeRow)
        columnValue = TextView(this).apply {
            textSize = 13f
            setTextColor(Color.parseColor(if (dark) "#8E939B" else "#6B7280"))
            setPadding(dpToPx(4), dpToPx(16), 0, 0)
        }
        root.addView(columnValue)
        columns = ColumnSeekBar(this).also {
            it.onPick = BoardActionHandler(3, this, canvas.getLayout())
            root.addView(it)
        }
        themeRow = segmented(listOf("tv.theme.dark", "tv.theme.light"), ModeChangeListener(this, 1))
        root.addView(themeRow)
        val buttons = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL; setPadding(0, dpToPx(20), 0, 0) }
        buttons.addView(button("tv.layout.reset", false) { TvLayoutTask(this, 0).invoke() })
        buttons.addView(button("tv.layout.arrange", false) { TvLayoutTask(this, 2).invoke() })
        buttons.addView(button("tv.layout.save", true) { TvLayoutTask(this, 1).invoke() })
        root.addView(buttons)
        root.addView(button("common.cancel", false, null).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(46)).apply { topMargin = dpToPx(8) }
            setOnClickListener(ClickDispatcher(18, this@TvLayoutActivity))
        })
        setContentView(ScrollView(this).apply {
            setBackgroundColor(Color.parseColor(if (dark) "#0E1116" else "#F6F7F9"))
            addView(root)
        })
        refreshControls()
    }

    fun dpToPx(v: Int): Int = (v * density).toInt()

    /** The board's saved TV layout (auto, dark when none was saved). */
    private fun savedLayout(): TvLayoutState =
        ThemeSettings.parseTvLayout(ThemeSettings.loadTvLayouts(this).optJSONObject(boardId ?: ""))

    /** Drops the edits: back to the saved layout. */
    fun resetLayout() {
        val canvas = canvasView ?: return
        canvas.reset()
        canvas.getLayout().applySpec(savedLayout())
        canvas.refreshLayout(true)
        refreshControls()
    }

    /** Shows the layout's mode, columns and theme on the controls. */
    fun refreshControls() {
        val solver = canvasView?.getLayout() ?: return
        select(modeRow, if (solver.isFixed()) 1 else 0)
        select(themeRow, if (solver.spec.theme == "dark") 0 else 1)
        columnValue?.text = formatColumns(solver.fixedColumns())
        columns?.let {
            it.setInteractive(solver.isFixed())
            ActionTarget(28, this, solver).run()
        }
    }

    fun formatColumns(n: Int): String =
        StringResources.getString(this, "tv.layout.columns") + " · " + if (n > 0) n.toString() else "—"

    private fun segmented(keys: List<String>, onPick: ModeChangeListener): LinearLayout = LinearLayout(this).apply {
        orientation = LinearLayout.HORIZONTAL
        setPadding(0, dpToPx(16), 0, 0)
        keys.forEachIndexed { i, key ->
            addView(TextView(this@TvLayoutActivity).apply {
                text = StringResources.getString(this@TvLayoutActivity, key)
                gravity = Gravity.CENTER
                textSize = 14f
                layoutParams = LinearLayout.LayoutParams(0, dpToPx(40), 1f)
                setOnClickListener { onPick.g(i) }
            })
        }
    }

    private fun select(row: LinearLayout?, index: Int) {
        row ?: return
        val accent = Color.parseColor(if (dark) "#6FE8BE" else "#128F66")
        for (i in 0 until row.childCount) {
            val v = row.getChildAt(i) as TextView
            v.setTextColor(if (i == index) Color.WHITE else accent)
            v.background = GradientDrawable().apply {
                cornerRadius = 12 * density
                if (i == index) setColor(accent) else setStroke(maxOf(1, dpToPx(1)), accent)
            }
        }
    }

    private fun button(key: String, fill: Boolean, onClick: (() -> Unit)?): TextView = TextView(this).apply {
        val accent = Color.parseColor(if (dark) "#6FE8BE" else "#128F66")
        text = StringResources.getString(this@TvLayoutActivity, key)
        gravity = Gravity.CENTER
        textSize = 15f
        setTextColor(if (fill) Color.WHITE else accent)
        background = GradientDrawable().apply {
            cornerRadius = 14 * density
            if (fill) setColor(accent) else setStroke(maxOf(1, dpToPx(1)), accent)
        }
        layoutParams = LinearLayout.LayoutParams(0, dpToPx(46), 1f).apply { marginEnd = dpToPx(8) }
        if (onClick != null) setOnClickListener { onClick() }
    }

    companion object {
        @JvmField val requestCode = 7412
        @JvmField val DEFAULT_FLAGS = 0
    }
}
