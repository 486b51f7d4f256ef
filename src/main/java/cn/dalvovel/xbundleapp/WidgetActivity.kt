/*
 * Shows a preview sheet for one or more widget pages and adds the shown or selected pages to a
 * dashboard board. onCreate reads the intent's mode to fill items, groupItems splits them into
 * runs by bundle, and buildPanel builds the view tree once, keeping the views in fields.
 * bindCurrent, updateAddButton, updatePageDots, updateBoardButtons and updateGridToggle later
 * restyle those views from the shared state: items, pageIndex, gridMode, selectMode, selected,
 * boardId and submitting. Preview bitmaps are rendered on Dispatchers.IO through loadBitmap, which
 * shares in-flight jobs via pendingLoads and keeps results in bitmapCache, all inside a MainScope
 * cancelled in onDestroy. dismissPanel animates the sheet away before finishing, and the scrim,
 * the close button and both back callbacks go through it.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.window.OnBackInvokedDispatcher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONArray
import androidx.recyclerview.widget.PagerSnapHelper
import java.io.File
import kotlin.math.abs
import kotlin.math.min

class WidgetActivity : Activity() {

    /**
     * MainScope launches on the main thread, so the bitmap and map updates after await in bindIcon
     * happen there; cancelling it in onDestroy also cancels the async render jobs held in
     * pendingLoads.
     */
    val scope = MainScope()
    val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
    val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * Subtracted from the centring gap in buildPanel, so the pager's side padding is smaller than
     * half the free width and neighbouring cards stay partly visible.
     */
    val edgePaddingDp: Float = 8.0f
    /**
     * Applied to all four corners in compact mode and only to the two top corners when the panel
     * is a bottom sheet.
     */
    val cornerRadiusDp: Float = 22.0f
    /**
     * Set once in onCreate before buildPanel runs; buildPanel reads its size to decide which
     * controls are visible, and pageIndex and sections index into it.
     */
    @JvmField var items: List<PageRef> = emptyList()
    /**
     * Index into items of the card that bindCurrent shows; bindCurrent uses getOrNull, so an
     * out-of-range value leaves the views unchanged.
     */
    @JvmField var pageIndex: Int = 0
    @JvmField var bundleId: String = ""
    @JvmField var selectMode: Boolean = false
    /**
     * Only meaningful while selectMode is true; updateAddButton puts its size in the button label
     * and disables the button while it is empty.
     */
    @JvmField val selected: HashSet<PageRef> = HashSet()
    /**
     * Chooses between the pager and gridView; in grid mode bindCurrent shows the "viewAll" title,
     * hides the bundle icon, and does not touch the visibility of sizeLabel or warningView.
     */
    @JvmField var gridMode: Boolean = false
    @JvmField var dotsContainer: LinearLayout? = null
    /**
     * Runs of consecutive item indices that share a bundleId, rebuilt by groupItems whenever items
     * is replaced.
     */
    @JvmField var sections: List<Pair<String, List<Int>>> = emptyList()
    @JvmField var headline: TextView? = null
    @JvmField var sizeLabel: TextView? = null
    @JvmField var warningView: TextView? = null
    @JvmField var multiLabel: TextView? = null
    var add: TextView? = null
    @JvmField var previewAdapter: PreviewAdapter? = null
    var gridToggle: ImageView? = null
    @JvmField var gridView: RecyclerView? = null
    @JvmField var gridAdapter: ActionGridAdapter? = null
    @JvmField var pager: RecyclerView? = null
    var iconView: ImageView? = null
    var titleView: TextView? = null
    @JvmField var boardId: String = ""
    /**
     * Set to true only by the "pick" branch of onCreate.
     */
    @JvmField var addPending: Boolean = false
    /**
     * Read lazily from the "fromShare" extra, so it is available in onCreate before buildPanel; it
     * adds a hint line to the panel and enables the toast shown when the picked list turns out
     * empty.
     */
    val missingHint: Boolean by lazy { intent.getBooleanExtra("fromShare", false) }
    /**
     * While true, updateAddButton keeps the add button disabled outside select mode; setSubmitting
     * sets it and clears it again only when asked to auto-reset.
     */
    @JvmField var submitting: Boolean = false
    var scrollView: HorizontalScrollView? = null
    /**
     * Assigned in buildPanel; dismissPanel checks isInitialized because onCreate can finish before
     * the panel is ever built.
     */
    lateinit var panelView: LinearLayout
    lateinit var scrimView: View
    var compact: Boolean = false
    /**
     * Fallback width for computeCardWidth while gridView has not been measured yet.
     */
    var screenWidth: Int = 0
    var pageW: Int = 0
    /**
     * Filled only when there is more than one board; updateAddButton treats an empty map as "no
     * board choice" and shows the generic label.
     */
    @JvmField val boardButtons: HashMap<String, TextView> = HashMap()
    /**
     * Keyed by computeIconKey; loadBitmap adds entries and bindIcon reads them synchronously
     * before starting any render.
     */
    val bitmapCache: HashMap<String, Bitmap> = HashMap()
    /**
     * Render jobs that have not finished, by the same key, so a second request for a key awaits
     * the first job instead of rendering again.
     */
    val pendingLoads: HashMap<String, Deferred<Bitmap?>> = HashMap()
    /** A pending refresh of the cards, cancelled before the pager lays them out again (RefreshTask kind 0). */
    @JvmField var refresher: kotlinx.coroutines.Job? = null

    /**
     * When the target board is not the active one, the message names that board by replacing
     * {name}; if the board cannot be found the name becomes an empty string. Otherwise a short or
     * long generic message is chosen by the flag.
     */
    fun addedMessage(short: Boolean): String {
        if (boardId != DashboardStore.getActiveBoardId()) {
            val name = DashboardStore.getBoard(boardId)?.let { WidgetHelpers.localizeName(it, this) } ?: ""
            return StringResources.get(this, "dash.board.addedTo").replace("{name}", name)
        }
        return StringResources.get(this, if (short) "widget.addedShort" else "widget.added")
    }

    /**
     * setPackage limits the refresh broadcast to this app's own receivers. With dismiss, the toast
     * waits until the sheet has slid away and is shown on the newest other live activity that is
     * not finishing or destroyed, falling back to the application context, because this activity
     * is finishing by then; onDone runs after the toast.
     */
    fun addToDashboard(msg: String, dismiss: Boolean = false, onDone: (() -> Unit)? = null) {
        sendBroadcast(Intent("cn.dalvovel.xbundleapp.REFRESH_WIDGET").setPackage(packageName))
        ExpiryBase.performHaptic(HapticType.SUCCESS)
        if (dismiss) {
            val parent = RenviNiaWidgetHelper.getLiveActivities()
                .lastOrNull { it != this && !it.isFinishing && !it.isDestroyed }
            dismissPanel {
                Toaster.showMessageDefault(
                    when {
                        parent != null -> parent; else -> applicationContext
                    }, msg
                )
                onDone?.invoke()
            }
        } else Toaster.showMessageDefault(this, msg)
    }

    /**
     * Every call removes and recreates all dots, so it also moves the highlight; with zero or one
     * item the row stays empty. At dp 3 a dot is 18 px square with 12 px margins each side, and
     * the 12 px corner radius exceeds half the size, so it draws as a circle.
     */
    fun updatePageDots(dp: Float) {
        val dots = dotsContainer ?: return
        dots.removeAllViews()
        if (items.size <= 1) return
        val d = (6 * dp).toInt(); val mg = (4 * dp).toInt(); val sdp = 4 * dp
        val total = items.size
        repeat(total) { idx ->
            val iv = View(this).apply {
                // The dot at pageIndex gets the strong colour and all others the muted one, each
                // chosen per theme.
                val cur = idx == pageIndex; background = GradientDrawable().apply {
                    setColor(
                        if (cur) (if (isDarkTheme()) Color.WHITE else Color.parseColor("#1A1A1A")) else Color.parseColor(
                            if (isDarkTheme()) "#4D4D4D" else "#C8C8C8"
                        )
                    ); cornerRadius = sdp
                }; layoutParams = LinearLayout.LayoutParams(d, d).apply { leftMargin = mg; rightMargin = mg }
            }; dots.addView(iv)
        }
    }

    /**
     * Only adjacent items merge, so bundles a, a, b, a give sections (a, [0, 1]), (b, [2]), (a,
     * [3]); a bundle that reappears later opens a new section.
     */
    fun groupItems() {
        val groups = ArrayList<Pair<String, MutableList<Int>>>()
        items.forEachIndexed { idx, it ->
            if (groups.isNotEmpty() && groups.last().first == it.bundleId) groups.last().second += idx
            else groups.add(Pair(it.bundleId, arrayListOf(idx)))
        }
        this.sections = groups.map { Pair(it.first, it.second.toList()) }
    }

    /**
     * Needs items already set: the grid toggle, multi label and dots read items.size only here. It
     * ends by binding the first card and starting the scrim and slide-in animations.
     */
    fun buildPanel() {
        val dp = resources.displayMetrics.density
        // A non-null result switches to compact mode, a fixed-size centred card whose two halves
        // are read as Number; when it is null, the panel spans the screen width and 80% of the
        // height.
        val compactClamp = CardSliderUtil.cardSize(this)
        compact = compactClamp != null
        if (compact) {
            val scrim = if (CardSliderUtil.isFreeformWindow(this)) 0x73000000 else 0
            SystemBarStyler.applySystemBars(this, true, scrim)
            CardSliderUtil.setupStatusBar(this)
        }
        val screenW = (compactClamp?.first as? Number)?.toInt() ?: resources.displayMetrics.widthPixels
        // Without a compact size, a 2400 px tall display gives a 1920 px sheet.
        val screenH = (compactClamp?.second as? Number)?.toInt() ?: (resources.displayMetrics.heightPixels * 0.80f).toInt()
        screenWidth = screenW
        val root = FrameLayout(this)
        scrimView = View(this).apply {
            // The scrim starts transparent and is faded in at the end of buildPanel; tapping it
            // dismisses the sheet.
            setBackgroundColor(Color.parseColor("#80000000")); alpha = 0f; setOnClickListener {
                dismissPanel(null)
            }; layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        }; root.addView(scrimView)
        val panel = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Only the bottom sheet adds the system navigation bar height to its bottom padding,
            // so the add button is not covered; when the dimension is not found, getIdentifier
            // returns 0 and no extra padding is added.
            val navPad = if (!compact) {
                val resId =
                    resources.getIdentifier("navigation_bar_height", "dimen", "android"); if (resId > 0) resources.getDimensionPixelSize(
                    resId
                ) else 0
            } else 0
            // The padding is set on the background drawable, and a view takes its padding from its
            // background, so it becomes the panel's own inner padding.
            GradientDrawable().apply { setPadding(
                0,
                (10 * dp).toInt(),
                0,
                (20 * dp).toInt() + navPad
            ) }.apply {
                setColor(if (isDarkTheme()) Color.parseColor("#1C1C1E") else Color.parseColor("#FFFFFF")); cornerRadii =
                if (compact) FloatArray(8) { cornerRadiusDp * dp } else floatArrayOf(
                    cornerRadiusDp * dp, cornerRadiusDp * dp, cornerRadiusDp * dp, cornerRadiusDp * dp, 0f, 0f, 0f, 0f
                )
            }.let { background = it }; isClickable = true
            // Compact panels get the fixed size and are centred; otherwise the panel fills the
            // width and sits on the bottom edge.
            layoutParams = if (compact) FrameLayout.LayoutParams(screenW, screenH).apply {
                gravity = Gravity.CENTER
            } else FrameLayout.LayoutParams(matchParent, screenH).apply {
                gravity =
                    Gravity.BOTTOM
            }
        }
        panelView = panel

        // Small rounded grab handle centred above the content.
        panel.addView(View(this).apply {
            background = GradientDrawable().apply {
                setColor(
                    if (isDarkTheme()) Color.parseColor("#4DFFFFFF") else Color.parseColor(
                        "#33000000"
                    )
                ); cornerRadius = 3 * dp
            }; layoutParams = LinearLayout.LayoutParams((38 * dp).toInt(), (5 * dp).toInt())
                .apply { gravity = Gravity.CENTER_HORIZONTAL; bottomMargin = (12 * dp).toInt() }
        })

        // Extra line shown only when the activity was opened with fromShare.
        if (missingHint) {
            panel.addView(TextView(this).apply {
                text = StringResources.get(this@WidgetActivity, "share.widget.recv")
                setTextColor(if (isDarkTheme()) Color.parseColor("#8E939B") else Color.parseColor("#6B7280"))
                textSize = 13f
                gravity = Gravity.CENTER
                maxLines = 1
                layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                    bottomMargin = (10 * dp).toInt()
                }
            })
        }

        // Header row: bundle icon, bundle title with weight 1 taking the free space, grid toggle,
        // multi-select label and close button.
        panel.addView(LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL; setPadding(
                (20 * dp).toInt(), 0, (16 * dp).toInt(), 0
            )
            addView(ImageView(this@WidgetActivity).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER; clipToOutline = true; outlineProvider = RoundOutlineProvider2(dp, 9)
                layoutParams = LinearLayout.LayoutParams((24 * dp).toInt(), (24 * dp).toInt()).apply { rightMargin = (8 * dp).toInt() }
            }.also { iconView = it })
            addView(TextView(this@WidgetActivity).apply {
                setTextColor(
                    if (isDarkTheme()) Color.parseColor("#EBEBEB") else Color.parseColor("#1A1A1A")
                ); textSize = 15f; setTypeface(
                    typeface,
                    Typeface.BOLD
                ); layoutParams = LinearLayout.LayoutParams(0, wrapContent, 1f)
            }.also { titleView = it })
            addView(ImageView(this@WidgetActivity).apply {
                // The toggle appears only for more than two items, while the multi-select label
                // below appears for more than one.
                gridToggle = this; visibility = if (items.size > 2) View.VISIBLE else View.GONE; setPadding(
                    (8 * dp).toInt(),
                    (6 * dp).toInt(),
                    (10 * dp).toInt(),
                    (6 * dp).toInt()
                )
                // Grid and pager are mutually exclusive; the header, dots and position follow the mode.
                setOnClickListener(WidgetClickListener(this@WidgetActivity, 1))
            }, LinearLayout.LayoutParams((20 * dp).toInt() + (18 * dp).toInt(), (20 * dp).toInt() + (12 * dp).toInt()))
            addView(TextView(this@WidgetActivity).apply {
                text = StringResources.get(this@WidgetActivity, "widget.multi")
                setTextColor(
                    if (isDarkTheme()) Color.parseColor("#6FE8BE") else Color.parseColor("#128F66")
                ); textSize = 15f; visibility = if (items.size > 1) View.VISIBLE else View.GONE
                setPadding((8 * dp).toInt(), (6 * dp).toInt(), (12 * dp).toInt(), (6 * dp).toInt())
                // Entering or leaving select mode always starts from an empty selection; the label and cards follow.
                setOnClickListener(WidgetClickListener(this@WidgetActivity, 2))
            }.also { multiLabel = it })
            // Close button; it goes through dismissPanel like the scrim, so it animates out
            // instead of finishing at once.
            addView(ImageView(this@WidgetActivity).apply {
                setImageBitmap(
                    WidgetHelpers.iconBitmap(
                        this@WidgetActivity,
                        "x",
                        (20 * dp).toInt(),
                        if (isDarkTheme()) Color.parseColor("#8E939B") else Color.parseColor("#6B7280")
                    )
                ); setPadding((4 * dp).toInt(), (4 * dp).toInt(), (4 * dp).toInt(), (4 * dp).toInt()); setOnClickListener { dismissPanel(null) }
            })
        })

        // The headline shows the current card's title, filled by bindCurrent.
        panel.addView(TextView(this).apply {
            setTextColor(if (isDarkTheme()) Color.WHITE else Color.parseColor("#1A1A1A"))
            textSize = 22f; setTypeface(typeface, Typeface.BOLD); gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                topMargin = (18 * dp).toInt()
            }
        }.also { headline = it })
        panel.addView(TextView(this).apply {
            setTextColor(
                if (isDarkTheme()) Color.parseColor("#8E939B") else Color.parseColor("#6B7280")
            )
            // minLines and maxLines are both 2, so the label keeps the same height whether the
            // size text and subtitle fit on one line or two, and the pager does not move between
            // cards.
            textSize = 14f; gravity = Gravity.CENTER; minLines = 2; maxLines = 2
            setPadding((32 * dp).toInt(), (6 * dp).toInt(), (32 * dp).toInt(), 0)
            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        }.also { sizeLabel = it })
        panel.addView(TextView(this).apply {
            setTextColor(
                if (isDarkTheme()) Color.parseColor("#8E939B") else Color.parseColor("#6B7280")
            )
            textSize = 12f; gravity = Gravity.CENTER; maxLines = 1; ellipsize = TextUtils.TruncateAt.END
            setPadding((32 * dp).toInt(), (2 * dp).toInt(), (32 * dp).toInt(), 0)
            // Starts GONE; bindCurrent decides between VISIBLE, INVISIBLE and GONE.
            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent); visibility = View.GONE
        }.also { warningView = it })

        val cardW = (screenW * 0.84f).toInt()
        // For a 1080 px wide window at dp 2.75, cardW is 907 and the centring gap is 86.5; minus
        // 22 px of edge padding this gives a side padding of 64, and it is never negative.
        val pad = ((screenW - cardW) / 2f - edgePaddingDp * dp).toInt().coerceAtLeast(0)

        pager = RecyclerView(this, null).apply {
            // Horizontal pager that only scrolls when there is more than one card
            layoutManager = object : LinearLayoutManager(this@WidgetActivity, RecyclerView.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean = items.size > 1
            }; clipToPadding = false; clipChildren = false; overScrollMode = View.OVER_SCROLL_NEVER
            // With itemAnimator null, rebinding the cards has no change animation that would fight
            // the transform set by applyCardTransform.
            setPadding(pad, 0, pad, 0); adapter = PreviewAdapter(this@WidgetActivity, cardW).also { previewAdapter = it }; itemAnimator = null
            layoutParams = LinearLayout.LayoutParams(matchParent, 0, 1f).apply { topMargin = (14 * dp).toInt() }
            // PagerSnapHelper settles on one card per fling; the same helper is given to
            // PagerScrollListener.
            val snap = PagerSnapHelper(); snap.attachToRecyclerView(this); pageW = cardW
            // Posted so the 3D transform is applied after the first layout, when the children have
            // positions; before that the loop would see no children.
            post {
                applyCardTransform(
                    this
                )
            }
            addOnScrollListener(PagerScrollListener(this@WidgetActivity, snap))
            post {
                applyCardTransform(
                    this
                )
            }
        }; pager!!.also { s2 ->
            panel.addView(s2)
        }

        // Uses the width in dp: 1080 px at dp 2.75 is about 393 dp, giving 2 columns, and 1600 px
        // at dp 2 is 800 dp, giving 3.
        val cols = (screenW / dp).let { d -> if (d >= 500f) 3 else 2 }
        val glm = GridLayoutManager(this, cols)
        gridAdapter = ActionGridAdapter(this, cols)
        glm.spanSizeLookup = SpanSizeLookupImpl(this)
        // Starts hidden and shares the weighted slot with the pager, so only one of the two fills
        // the remaining height.
        gridView = RecyclerView(this, null).apply {
            layoutManager = glm; adapter = gridAdapter; itemAnimator = null
            visibility = View.GONE
            setPadding((20 * dp).toInt(), (4 * dp).toInt(), (20 * dp).toInt(), (14 * dp).toInt()); clipToPadding = false
            layoutParams = LinearLayout.LayoutParams(matchParent, 0, 1f).apply { topMargin = (10 * dp).toInt() }
        }
        panel.addView(gridView)

        // When there is at most one board there is no board row below, so the dots get a larger
        // bottom margin.
        dotsContainer = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_HORIZONTAL; visibility =
            if (items.size > 1) View.VISIBLE else View.GONE
            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                topMargin = (8 * dp).toInt(); bottomMargin =
                ((if (DashboardStore.getBoards().size <= 1) 12 else 8) * dp).toInt()
            }
        }; panel.addView(dotsContainer)

        val boards = DashboardStore.getBoards()
        val prefs = getSharedPreferences("xb_dash", MODE_PRIVATE)
        // An explicit "board" extra wins over the board saved on the last tab tap; an id that
        // matches no board falls back to the active board.
        val requested = intent.getStringExtra("board") ?: prefs.getString("dash_lastAddBoard", null)
        boardId =
            boards.firstOrNull { it.boardId == requested }?.boardId ?: DashboardStore.getActiveBoardId()

        // Board tabs are built only when there is a real choice of boards.
        if (boards.size > 1) {
            val rows = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_HORIZONTAL; setPadding(
                (24 * dp).toInt(),
                0, (24 * dp).toInt(), 0
            )
                // Cleared first so the map holds only the tabs built here.
                boardButtons.clear()
                boards.forEachIndexed { index, board ->
                    val tab = TextView(this@WidgetActivity).apply {
                        // The tag keeps board.icon so updateBoardButtons can re-render the icon in
                        // the tab's current colour.
                        text = WidgetHelpers.localizeName(board, this@WidgetActivity); textSize = 14f; gravity =
                        Gravity.CENTER; maxLines = 1; tag = board.icon; compoundDrawablePadding =
                        (6 * dp).toInt(); setPadding((12 * dp).toInt(), 0, (14 * dp).toInt(), 0); isClickable = true
                        // Saving the choice makes it the preselected board the next time the sheet
                        // opens without a "board" extra; the tab is then restyled, scrolled into
                        // view and the add label renamed.
                        setOnClickListener {
                            boardId = board.boardId
                            prefs.edit()
                                .putString("dash_lastAddBoard", board.boardId)
                                .apply(); updateBoardButtons(); scrollToSelectedBoard(true); updateAddButton()
                        }; this@WidgetActivity.boardButtons[board.boardId] = this
                    }
                    addView(tab, LinearLayout.LayoutParams(wrapContent, (34 * dp).toInt()).apply {
                        if (index > 0) leftMargin = (8 * dp).toInt()
                    })
                }
            }
            scrollView = HorizontalScrollView(this).apply {
                isHorizontalScrollBarEnabled = false; isFillViewport = true; addView(rows)
                layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply { bottomMargin = (16 * dp).toInt() }
            }
            // The initial scroll is posted because scrollToSelectedBoard returns early while the
            // scroll view's width is still 0.
            panel.addView(scrollView); updateBoardButtons(); scrollView?.post {
                scrollToSelectedBoard(
                    false
                )
            }
        }

        add = TextView(this).apply {
            setTextColor(if (isDarkTheme()) Color.parseColor("#0B0C0E") else Color.parseColor("#FFFFFF"))
            textSize = 17f; setTypeface(
            typeface,
            Typeface.BOLD
        ); gravity = Gravity.CENTER
            background = GradientDrawable().apply { setColor(if (isDarkTheme()) Color.parseColor("#6FE8BE") else Color.parseColor("#128F66")); cornerRadius = 14 * dp }
            layoutParams = LinearLayout.LayoutParams(matchParent, (50 * dp).toInt()).apply {
                leftMargin = (24 * dp).toInt(); rightMargin = (24 * dp).toInt()
            }
            // Adds the shown widget, or the selected ones, to the board (WidgetClickListener 4).
            setOnClickListener(WidgetClickListener(this@WidgetActivity, 4))
        }; panel.addView(add)

        // setContentView comes before the binding calls, which only update views already in the
        // tree; bindCurrent also refreshes the dots.
        root.addView(panel); setContentView(root); updatePageDots(dp); bindCurrent(); updateAddButton(); updateGridToggle()
        // With instantScrim the dim appears at once; otherwise it fades in over 220 ms alongside
        // the panel slide.
        if (intent.getBooleanExtra(
                "instantScrim",
                false
            )
        ) scrimView.alpha = 1f else scrimView.animate().alpha(1f).setDuration(220).start()

        // Slide the panel in once it has been measured
        panel.post {
            // The start offset equals the panel's own height, so in bottom mode it begins just
            // below the screen edge; dismissPanel animates back to the same offset.
            panel.translationY = panel.height.toFloat()
            panel.animate().translationY(0f).setDuration(220).start()
        }
    }

    /**
     * Disables the add button at once. With autoReset, both are restored after 600 ms through
     * updateAddButton, which re-checks select mode; without it, submitting stays true until
     * something else clears it.
     */
    fun setSubmitting(autoReset: Boolean) {
        submitting = true; add?.isEnabled = false; if (autoReset) add?.postDelayed(
            {
                submitting = false; updateAddButton()
            }, 600
        )
    }

    /**
     * If the panel was never built, it finishes at once and runs onDone. Otherwise the scrim fades
     * over 200 ms while the panel slides down by its height over 220 ms with acceleration, and
     * finish and onDone run in the panel animation's end action.
     */
    fun dismissPanel(onDone: (() -> Unit)?) {
        if (!::panelView.isInitialized) {
            finish(); onDone?.invoke(); return
        }
        scrimView
            .animate()
            .alpha(0f)
            .setDuration(200)
            .start()
        panelView
            .animate()
            .translationY(panelView.height.toFloat())
            .setDuration(220)
            .setInterpolator(AccelerateInterpolator(1.2f))
            .withEndAction({
                finish(); @Suppress("DEPRECATION")
                // Zero transitions stop a window exit animation from playing on top of the slide
                // that has just finished.
                overridePendingTransition(0, 0); onDone?.invoke()
            })
            .start()
    }

    /**
     * Draws a round selection badge on a 24 dp bitmap. The circle is inset by 1 dp so the 1.5 dp
     * white ring stays inside: at dp 2 the bitmap is 48 px, the radius 22 and the ring's outer
     * edge 23.5.
     */
    fun makeBadge(checked: Boolean, dp: Float): android.graphics.drawable.BitmapDrawable {
        val size = (24 * dp).toInt()
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (checked) Color.parseColor(if (isDarkTheme()) "#6FE8BE" else "#128F66") else Color.parseColor("#66000000")
        }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - dp, bg)
        val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = 1.5f * dp; color = Color.WHITE
        }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - dp, ring)
        if (checked) {
            val checkPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE; strokeWidth = 2f * dp; color = Color.WHITE; strokeCap =
                Paint.Cap.ROUND
            }
            // The check mark goes from the left down to a low middle point and up to the right, in
            // fractions of the badge size so it scales with density.
            val path = android.graphics.Path().apply {
                val s = size.toFloat()
                moveTo(s * .30f, s * .52f); lineTo(s * .44f, s * .66f); lineTo(s * .70f, s * .36f)
            }
            canvas.drawPath(
                path,
                checkPaint
            )
        }
        return android.graphics.drawable.BitmapDrawable(
            resources,
            bmp
        )
    }

    /**
     * Uses the measured grid width when there is one, or else screenWidth, minus 40 dp for the
     * grid's 20 dp side paddings; at 1080 px and dp 2.75 this gives 970.
     */
    fun computeCardWidth(dp: Float): Float {
        val availW = gridView?.width?.takeIf {
            it > 0
        } ?: screenWidth; return availW - 40 * dp
    }

    /**
     * Params are sorted by key, so map order does not change the key: params b=2 and a=1 give the
     * route key followed by "a=1, b=2#dark". The theme suffix keeps the dark and light renders
     * separate in bitmapCache.
     */
    fun computeIconKey(ff1: PageRef): String =
        "${ff1.routeKey()}${(ff1.params as Map<String, Any?>).entries.sortedBy { it.key }.joinToString { "${it.key}=${it.value}" }}${if (isDarkTheme()) "#dark" else "#light"}"

    /**
     * Restyles every tab from boardId: the selected one gets the accent text colour, bold type and
     * a tinted pill, and the others muted text. The icon from the tab's tag is re-rendered in that
     * same colour at 15 dp.
     */
    fun updateBoardButtons() {
        val dp = resources.displayMetrics.density
        val dark = isDarkTheme()
        boardButtons.forEach { (id, tab) ->
            val selected = id == boardId; val active =
                if (selected) Color.parseColor(if (dark) "#6FE8BE" else "#128F66") else Color.parseColor(
                    if (dark) "#8E939B" else "#6B7280"
                )
            tab.setTextColor(active); tab.setTypeface(Typeface.DEFAULT, if (selected) Typeface.BOLD else Typeface.NORMAL)
            val iconSize = (15 * dp).toInt(); android.graphics.drawable.BitmapDrawable(
            resources, CategoryIcons.renderIcon(
                this@WidgetActivity,
                tab.tag as? String,
                iconSize,
                active
            )
        )
            .apply { setBounds(0, 0, iconSize, iconSize) }
                .let { tab.setCompoundDrawables(it, null, null, null) }
            tab.background = GradientDrawable().apply {
                cornerRadius = 17 * dp; setColor(
                if (selected) Color.parseColor(if (dark) "#296FE8BE" else "#1F128F66") else Color.parseColor(
                    if (dark) "#0EFFFFFF" else "#0A0F141E"
                )
            )
            }
        }
    }

    /**
     * Returns early when there is no scroll view, the tab is missing, the view is not measured
     * yet, or the tab already fits inside 32 dp margins. Example: visible 1000, scrollX 0,
     * tab.right 1050, padding 88 gives target 138; a target left of the start is clamped to 0.
     */
    fun scrollToSelectedBoard(animate: Boolean) {
        val scroll = scrollView ?: return; val tab = boardButtons[boardId] ?: return; val padding =
        (32 * resources.displayMetrics.density).toInt(); val visible = scroll.width.takeIf { it > 0 } ?: return; val current =
        scroll.scrollX; val target =
        (when {
            tab.left - padding < current -> tab.left - padding; tab.right + padding > current + visible -> tab.right + padding - visible; else -> return
        }).coerceAtLeast(
            0
        ); if (animate) scroll.smoothScrollTo(
            target,
            0
        ) else scroll.scrollTo(target, 0)
    }

    /**
     * The icon name switches with gridMode and is tinted with the accent colour of the current
     * theme.
     */
    fun updateGridToggle() {
        val size =
            (20 * resources.displayMetrics.density).toInt(); gridToggle?.setImageBitmap(WidgetHelpers.iconBitmap(this, if (gridMode) "rows" else "squares-four", size, Color.parseColor(if (isDarkTheme()) "#6FE8BE" else "#128F66")))
    }

    /**
     * In select mode the label shows the selected count and the button is disabled at zero,
     * keeping the accent's RGB but replacing its alpha with a fixed lower value. Otherwise the
     * label names the chosen board, or is generic when there are no board tabs, and the button is
     * enabled unless submitting.
     */
    fun updateAddButton() {
        val dp = resources.displayMetrics.density
        if (selectMode) {
            val count = selected.size; add?.text = String.format(
            StringResources.get(
                this,
                "widget.addN"
            ), count
        ); add?.isEnabled = count > 0
            (add as? View)?.background =
                GradientDrawable()
                    .apply { setColor(if (count > 0) Color.parseColor(if (isDarkTheme()) "#6FE8BE" else "#128F66") else (Color.parseColor(if (isDarkTheme()) "#6FE8BE" else "#128F66") and 0xFFFFFF) or 0x61000000); cornerRadius = 14 * dp }
        } else {
            val target = if (boardButtons.isEmpty()) {
                StringResources.get(this, "widget.addToDash")
            } else {
                // A board id that no longer resolves falls back to the default board name in the
                // label.
                val name = DashboardStore.getBoard(boardId)?.let { WidgetHelpers.localizeName(it, this) }
                    ?: StringResources.get(this, "dash.board.default")
                StringResources.get(this, "dash.board.addTo").replace("{name}", name)
            }; add?.text = target; add?.isEnabled = !submitting
            (add as? View)?.background =
                GradientDrawable()
                    .apply { setColor(Color.parseColor(if (isDarkTheme()) "#6FE8BE" else "#128F66")); cornerRadius = 14 * dp }
        }
    }

    /**
     * Returns without changes when pageIndex is out of range. The title shows the bundle's display
     * name, or the raw bundleId when the bundle is unknown, and a missing logo is replaced by a
     * rounded placeholder background.
     */
    fun bindCurrent() {
        val current = items.getOrNull(pageIndex) ?: return
        headline?.text = current.title
        titleView?.text = if (gridMode) StringResources.get(
            this,
            "widget.viewAll"
        ) else BundleRepo.findBundle(current.bundleId)?.let { ExpiryBase.bundleName(it, this) } ?: current.bundleId
        iconView?.visibility = if (gridMode) View.GONE else View.VISIBLE; loadLogo(current.bundleId)
            ?.let {
                iconView?.setImageBitmap(
                    it
                ); iconView?.background = null
            }
        ?: run {
            iconView?.setImageBitmap(null); iconView?.background =
            GradientDrawable()
                .apply { cornerRadius = 6 * resources.displayMetrics.density; setColor(if (isDarkTheme()) Color.parseColor("#2C2C2E") else Color.parseColor("#E9E9EC")) }
        }
        val layoutValue = BundleRepo.layoutOf(
            current.routeKey()
        )
        // The layout code packs rows and columns as two digits, so 42 reads as "4×2"; codes such
        // as 0 or 100, with a digit outside 1 to 9, show "2×2".
        val rows = layoutValue / 10; val cols = layoutValue % 10; val sizeText =
        if (rows in 1..9 && cols in 1..9) "$rows×$cols" else "2×2"; val styledSize =
        SpannableStringBuilder(sizeText).apply {
            setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                sizeText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            ); setSpan(
            ForegroundColorSpan(if (isDarkTheme()) Color.parseColor("#F3F4F6") else Color.parseColor("#0E1116")),
            0,
            sizeText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        }; current.sub.takeIf { s -> s.isNotEmpty() }
            ?.let { s -> styledSize.append("  ·  ").append(s) }; sizeLabel?.text = styledSize; if (!gridMode) sizeLabel?.visibility =
        View.VISIBLE; val warning = getRefreshWarning(current); warningView?.text = warning ?: ""
        // Keep the row's space reserved while any other card has a warning
        if (!gridMode) warningView?.visibility = if (warning != null) View.VISIBLE else if (items.any {
                getRefreshWarning(
                    it
                ) != null
            }) View.INVISIBLE else View.GONE; updatePageDots(resources.displayMetrics.density)
    }

    /**
     * Returns null when the pro entitlement is active or refreshClamp gives no clamp; otherwise
     * the clamp's seconds are formatted into the windowed or plain message. A widget that cannot
     * be found passes a null layout.
     */
    fun getRefreshWarning(ff1: PageRef): String? {
        if (EntitlementManager.isProActive(
                this
            )
        ) return null; val widget = BundleRepo.findWidget(
        ff1.routeKey()
    )
        val clamp = AppHelper.refreshClamp(
            widget?.layout,
            BundleRepo.isLocked(ff1.routeKey())
        ) ?: return null
        return String.format(
            StringResources.get(
                this,
                if (clamp.windowed) "widget.refreshClampedWindowed" else "widget.refreshClamped"
            ), WidgetHelpers.formatDuration(
                this,
                clamp.seconds
            )
        )
    }

    /**
     * Compares the theme mode with "dark", so any other mode counts as light.
     */
    fun isDarkTheme(): Boolean = ThemeColors.themeMode(this) == "dark"

    /**
     * Back on older platforms also animates out through dismissPanel instead of finishing at once.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        dismissPanel(null)
    }

    /**
     * From API 33 the back callback is registered on the dispatcher. Both stores are initialised
     * before any mode reads bundles or boards. Each mode fills items, and any missing required
     * extra or empty result finishes the activity before buildPanel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) { dismissPanel(null) }
        }
        DashboardStore.init(this); BundleRepo.init(this)

        when (intent.getStringExtra("mode")) {
            "all" -> {
                var list =
                    BundleRepo.bundles.filter { !it.isHidden() }.flatMap { loadTemplates(it.bundleId) }
                val layout = intent.getIntExtra("layout", 0)
                // A layout extra of 0 or less leaves the list unfiltered; otherwise only pages
                // whose layout code matches exactly are kept.
                if (layout > 0) list = list.filter { BundleRepo.layoutOf(it.routeKey()) == layout }
                items = list; bundleId = list.firstOrNull()?.bundleId ?: ""
                if (items.isEmpty()) {
                    finish(); return
                }
                groupItems()
                StringResources.get(this, "widget.viewAll")
                buildPanel(); return
            }

            "catalog" -> {
                bundleId = intent.getStringExtra("bundleId") ?: run {
                    finish(); return
                }
                items = loadTemplates(bundleId)
                StringResources.get(this, "widget.viewAll")
            }

            "pick" -> {
                val fromBundleId = intent.getStringExtra("bundleId") ?: run {
                    finish(); return
                }; bundleId = fromBundleId
                val pickedItems = try {
                    JSONArray(intent.getStringExtra("picks") ?: "[]")
                } catch (_: Exception) {
                    JSONArray()
                }
                items = if (pickedItems.length() == 0) loadTemplates(fromBundleId) else pickedItems
                    .let { templates ->
                        val byId = loadTemplates(fromBundleId).associateBy {
                            it.widgetId
                        }
                        (0 until templates.length()).mapNotNull { index ->
                            val template = templates.optJSONObject(index) ?: return@mapNotNull null
                            // Entries with no id, or an id that is not among the bundle's
                            // templates, are dropped instead of failing the whole list.
                            val templateId =
                                template.optString("id").takeIf { it.isNotEmpty() }
                                    ?: return@mapNotNull null; if (!byId.containsKey(
                                    templateId
                                )
                            ) return@mapNotNull null
                            val params = HashMap<String, String>()
                            template.optJSONObject("params")?.let { json ->
                                json.keys().forEach { params[it] = json.get(it).toString() }
                            }
                            buildWidgetItem(
                                fromBundleId,
                                templateId,
                                params
                            )
                        }
                    }
                // Every pick was dropped; with fromShare a toast on the newest other live activity
                // says the widget is missing, then the activity finishes.
                if (items.isEmpty()) {
                    if (missingHint) {
                        val parent = RenviNiaWidgetHelper.getLiveActivities()
                            .lastOrNull { it != this && !it.isFinishing && !it.isDestroyed }
                        Toaster.showMessageDefault(
                            when {
                                parent != null -> parent; else -> applicationContext
                            }, StringResources.get(this, "share.widget.widgetMissing")
                        )
                    }; finish(); return
                }
                StringResources.get(this, "widget.addToDash")
                addPending = true
            }

            else -> {
                // The default mode shows a single page and requires both bundleId and widgetId.
                val fromBundleId = intent.getStringExtra("bundleId") ?: run {
                    finish(); return
                }; bundleId = fromBundleId
                val widgetId = intent.getStringExtra("widgetId") ?: run {
                    finish(); return
                }
                @Suppress("UNCHECKED_CAST", "DEPRECATION")
                val params = intent.getSerializableExtra("params") as? HashMap<String, String>
                    ?: hashMapOf()
                items = listOf(
                    buildWidgetItem(
                        fromBundleId,
                        widgetId,
                        params
                    )
                )
                StringResources.get(this, "widget.addToDash")
            }
        }

        // The catalog, pick and default modes meet here; an unknown bundle in catalog mode ends up
        // empty and finishes.
        if (items.isEmpty()) {
            finish(); return
        }
        groupItems()
        buildPanel()
    }

    /**
     * Cancelling the scope stops pending render jobs, so a late preview never reaches a view of a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy(); scope.cancel()
    }

    override fun onWindowFocusChanged(
        hasFocus: Boolean
    ) {
        super.onWindowFocusChanged(hasFocus)
        // In compact mode the status bar setup is applied again each time the window regains
        // focus.
        if (hasFocus && compact) CardSliderUtil.setupStatusBar(this)
    }

    /**
     * Starts from the matching template's "params" and lets the passed params override them:
     * template name=A, size=2 with params size=3 gives name=A, size=3. The title falls back from
     * the widget's name to the "name" param and then to widgetId.
     */
    fun buildWidgetItem(
        fromBundleId: String,
        widgetId: String,
        params: HashMap<String, String>
    ): PageRef {
        val resolvedParams = HashMap<String, String>()
        val templates = BundleRepo.findBundle(
            fromBundleId
        )?.catalog?.get("templates") as? List<*>
        if (templates != null) {
            // Each template entry must be a Map for this lookup; null keys and values are skipped
            // when copying.
            val template = templates.firstOrNull { (it as Map<*, *>)["id"] == widgetId } as Map<*, *>?
            (template?.get("params") as? Map<*, *>)?.forEach { (key, value) ->
                if (key is String && value != null) resolvedParams[key] = value.toString()
            }
        }
        for ((key, value) in params) resolvedParams[key] = value
        val widget = BundleRepo.findWidget(
            "$fromBundleId/$widgetId"
        )
        val rawTitle = widget?.let { ExpiryBase.widgetName(it, this) }?.takeIf { s -> s.isNotEmpty() }
            ?: resolvedParams["name"]?.takeIf { s -> s.isNotEmpty() } ?: widgetId
        // Only the part before the first " · " is kept, so "Clock · Large" becomes "Clock".
        val title = rawTitle.substringBefore(" · ")
        // Without a description, the subtitle is the "widget.from" text formatted with the
        // bundle's display name, or its id when the bundle is unknown.
        val sub = widget?.let { ExpiryBase.widgetDescription(it, this) }?.takeIf { value -> value.isNotEmpty() }
            ?: StringResources.get(
                this,
                "widget.from"
            ).format(BundleRepo.findBundle(fromBundleId)?.let { info -> ExpiryBase.bundleName(info, this) }
                ?: fromBundleId)
        return PageRef(fromBundleId, widgetId, resolvedParams, title, sub)
    }

    /**
     * Prefers the catalog's templates, built with empty overrides so each template's defaults
     * apply, and skips entries without a string id. Without templates it uses the bundle's widget
     * list, and an unknown bundle gives an empty list.
     */
    fun loadTemplates(bundleId: String): List<PageRef> {
        val templates = BundleRepo.findBundle(bundleId)?.catalog
            ?.get("templates") as? List<*> ?: emptyList<Any>()
        if (templates.isNotEmpty()) {
            return templates.mapNotNull { template ->
                ((template as Map<*, *>)["id"] as? String)?.let { buildWidgetItem(bundleId, it, HashMap()) }
            }
        }
        return BundleRepo.findBundle(bundleId)?.widgets
            ?.map { buildWidgetItem(bundleId, it.id, HashMap()) } ?: emptyList()
    }

    companion object {
        /** Read by its Java helpers (RefreshTask, WidgetActivityAction, ViewAnimTask) before they touch the screen. */
        const val DEFAULT_FLAGS = 0
        const val classFlag = 0

        /**
         * The view's tag is set to the key before loading, so a result that arrives after the view
         * was rebound to another page is dropped. A cache hit is applied synchronously; otherwise
         * the view is cleared while the render runs.
         */
        fun bindIcon(
            activity: WidgetActivity,
            view: ImageView,
            current: PageRef
        ) {
            val key = activity.computeIconKey(current); view.tag = key; activity.bitmapCache[key]?.let {
            view.setImageBitmap(
                it
            )
        }
        ?: run {
            view.setImageBitmap(null)
            activity.scope.launch {
                val bitmap = loadBitmap(activity, current)
                if (view.tag == key) view.setImageBitmap(bitmap)
            }
        }
        }

        /**
         * Returns a cached bitmap at once. Otherwise it joins or starts the key's render on
         * Dispatchers.IO, and a successful result is cached; a null result is not cached, so a
         * later call renders again.
         */
        suspend fun loadBitmap(activity: WidgetActivity, ff1: PageRef): Bitmap? {
            val key = activity.computeIconKey(ff1); activity.bitmapCache[key]?.let {
            return it
        }
            // Concurrent requests for the same key share one render job
            val job = activity.pendingLoads.getOrPut(
                key
            ) {
                activity.scope.async(Dispatchers.IO) {
                    activity.renderPreview(ff1)
                }
            }; val bitmap = job.await()
            // Removes the entry only if it is still this job, so a newer job stored under the same
            // key is left in place.
            if (activity.pendingLoads[key] === job) activity.pendingLoads.remove(key)
            if (bitmap != null) activity.bitmapCache[key] = bitmap
            return bitmap
        }

        /**
         * Each child's horizontal distance from the centre is divided by the list width and
         * clamped to -1..1. With width 1000 and a child centred at 750, the offset is 0.25, giving
         * rotationY -6.5 and scale 0.96; the scale never drops below 0.84.
         */
        @JvmStatic fun applyCardTransform(recyclerView: RecyclerView) {
            val centerX =
                recyclerView.width / 2f; for (index in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(index)
            val offset = (((child.left + child.right) / 2f - centerX) / recyclerView.width).coerceIn(-1f, 1f)
            child.rotationX = 7f
            child.rotationY = -offset * 26f
            val scale = 1f - min(abs(offset) * 0.16f, 0.16f)
            child.scaleX = scale
            child.scaleY = scale
        }
        }

        /**
         * Checks the two logo paths in order and decodes the first that exists; it gives null when
         * the bundle is unknown, neither file exists or decoding fails.
         */
        fun loadLogo(bundleId: String): Bitmap? {
            return BundleRepo.findBundle(bundleId)?.dir?.let { dir ->
                listOf("logo.png", "xWidget/assets/logo.png").map { File(dir, it) }
                    .firstOrNull { it.exists() }
            }?.let { BitmapFactory.decodeFile(it.path) }
        }

        /**
         * Uses the same two-digit layout code as bindCurrent: 24 gives (158, 354). An invalid code
         * returns (158, 158), which equals the result for code 22.
         */
        fun sizeForLayout(layout: Int): Pair<Float, Float> {
            val rows = layout / 10; val columns = layout % 10
            return if (rows in 1..9 && columns in 1..9) Pair(
                rows * 90f - 22f,
                columns * 98f - 38f
            ) else Pair(158f, 158f)
        }
    }

}
