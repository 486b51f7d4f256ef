/*
 * Configuration screen that the home screen opens when a widget is placed, or when it is re-picked
 * with the "xb_pick" extra. onCreate marks the result as cancelled, reads the widget id, and then
 * takes one of three paths. It either sends the user to MainActivity for privacy consent, binds an
 * unseen and unbound widget in the background without showing anything, or builds a picker of
 * dashboard items whose layout matches the widget's size code. Choosing a row calls bindWidget,
 * which saves the item key under the widget id and returns RESULT_OK. A power-optimization card
 * keeps its status text in the card's tag, and onStart's scheduled check refreshes it there; when
 * no item fits, the guide button opens MainActivity and onResume rebinds or rebuilds on return.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class WidgetConfigActivity : Activity() {

    /**
     * Runs the preview loads on the main thread; onDestroy cancels it so loads never outlive the
     * views they fill.
     */
    private val scope = MainScope()

    companion object {
        // Sentinel for a missing widget id; onCreate finishes straight away when it sees it.
        const val INVALID_ID = 0
        const val classFlag = 0
    }

    /**
     * Set once in onCreate and used by bindWidget as the preferences key and as the result extra.
     */
    var widgetId = INVALID_ID
    /**
     * Set by the empty-state guide button and consumed exactly once in onResume.
     */
    @JvmField var needsRefresh = false
    private val MATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT
    private val WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT
    /**
     * Two-digit size code: sizeLabel and the tile math read the tens digit as width and the ones
     * digit as height. The default of 22 is replaced in onCreate before the picker is built.
     */
    @JvmField var sizeCode = 22
    /**
     * Item keys in this set are left out of onResume's single-match auto-bind.
     */
    @JvmField var excludedKeys: Set<String> = emptySet()
    /**
     * Holds the power card, and the card's tag holds its status TextView; it stays null until
     * buildContent runs, so the battery callback returns early before then.
     */
    @JvmField var powerGuideLayout: LinearLayout? = null
    /**
     * Posts the battery-check callbacks; onStop clears everything queued on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cancelled is set first so every early exit (invalid id, close X, back, consent redirect)
        // reports that the widget was not configured; only the bind paths overwrite it with
        // RESULT_OK.
        setResult(Activity.RESULT_CANCELED)

        // Missing extras or a missing key both fall back to INVALID_ID.
        widgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID, INVALID_ID) ?: INVALID_ID
        if (widgetId == INVALID_ID) { finish(); return }

        // A re-pick request while consent is still required goes to MainActivity instead of the
        // picker.
        if (WidgetHelpers.needsPrivacyConsent(this)
            && intent.getBooleanExtra("xb_pick", false)) {
            startActivity(Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
            return
        }

        // A widget that was neither seen nor bound yet is set up without showing the picker
        if (!intent.getBooleanExtra("xb_pick", false)) {
            // Both preference files are keyed by the widget id as a string; only a widget that is
            // neither seen nor bound is auto-bound here.
            val seen = getSharedPreferences("_widget_seen", MODE_PRIVATE)
            if (!seen.getBoolean(widgetId.toString(), false)) {
                val bind = getSharedPreferences("_widget_bind", MODE_PRIVATE)
                if (bind.getString(widgetId.toString(), null) == null) {
                    val id = widgetId
                    val appCtx = applicationContext
                    // The provider class name may be null if the widget info is missing;
                    // sizeCodeFor receives it as is.
                    val size = BaseWidgetProvider.sizeCodeFor(
                        AppWidgetManager.getInstance(this).getAppWidgetInfo(id)?.provider?.className)
                    // GlobalScope with applicationContext and a copied id lets autoBind keep
                    // running after this activity finishes, without holding on to the activity.
                    GlobalScope.launch(Dispatchers.IO) {
                        BaseWidgetProvider.autoBind(appCtx, id, size)
                    }
                    // Returning the id with RESULT_OK tells the host to keep the widget.
                    setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
                    finish()
                    overridePendingTransition(0, 0)  // prevent flash
                    return
                }
            }
        }

        // Only the picker path reaches here, so the size code is computed again for it.
        sizeCode = BaseWidgetProvider.sizeCodeFor(
            AppWidgetManager.getInstance(this)
                .getAppWidgetInfo(widgetId)?.provider?.className)
        // Both stores must be initialised before buildContent reads board summaries and layouts.
        DashboardStore.init(this)
        BundleRegistry.init(this)

        // Always show picker
        buildContent()
    }

    private fun buildContent() {
        // Every dp value below is multiplied by this; for example, 16 dp at density 2.75 gives 44
        // px.
        val density = resources.displayMetrics.density

        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor(if (isDarkMode()) "#0B0C0E" else "#F5F6F8"))
            val pad = (16 * density).toInt()
            val sidePad = (24 * density).toInt()
            setPadding(pad, sidePad, pad, pad)
            // Bottom padding is recomputed from the insets so the list clears the navigation bar:
            // 20 dp plus the bar height. API 30 and later read systemBars(), and older versions
            // read the deprecated field.
            setOnApplyWindowInsetsListener { v, insets ->
                val bottom = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val bars = insets.getInsets(android.view.WindowInsets.Type.systemBars())
                    (20 * density).toInt() + bars.bottom
                } else {
                    @Suppress("DEPRECATION")
                    (20 * density).toInt() + insets.systemWindowInsetBottom
                }
                v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottom)
                insets
            }
        }

        // Title row: size-aware title + close X
        val titleRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPadding(0, 0, 0, (12 * density).toInt())
        }
        val title = TextView(this).apply {
            text = String.format(
                StringResources.get(this@WidgetConfigActivity, "widget.pickTitleSize"),
                sizeLabel())
            setTextColor(Color.parseColor(if (isDarkMode()) "#F3F4F6" else "#0E1116"))
            textSize = 20f
            setTypeface(typeface, Typeface.BOLD)
            // Zero width with weight 1 lets the title take the remaining space, so the close icon
            // stays at the end of the row.
            layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
        }
        titleRow.addView(title)
        val closeX = ImageView(this).apply {
            setImageBitmap(WidgetHelpers.createIconBitmap(this@WidgetConfigActivity, "x",
                (20 * density).toInt(),
                Color.parseColor(if (isDarkMode()) "#8E939B" else "#6B7280")))
            scaleType = ImageView.ScaleType.CENTER
            contentDescription = StringResources.get(this@WidgetConfigActivity, "common.close")
            val s = (44 * density).toInt()
            layoutParams = LinearLayout.LayoutParams(s, s).apply {
                // The negative margin shifts the 44 dp touch target 10 dp outward, so the icon
                // lines up with the content edge while keeping its tap area.
                rightMargin = -(10 * density).toInt()
            }
            setOnClickListener { finish() }
        }
        titleRow.addView(closeX)
        root.addView(titleRow)

        // Check power management.
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        // This first reading sets the initial status; onStart's scheduled check refreshes it
        // later.
        val ignoringOpt = pm.isIgnoringBatteryOptimizations(packageName)
        Log.d("WidgetPowerGuide", "isIgnoringBatteryOptimizations(pkg=$packageName) = $ignoringOpt")
        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                cornerRadius = 12f * density
                setColor(Color.parseColor(if (isDarkMode()) "#15171A" else "#FFFFFF"))
            }
            val cp = (16 * density).toInt()
            val cpv = (13 * density).toInt()
            setPadding(cp, cpv, cp, cpv)
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                bottomMargin = (14 * density).toInt()
            }
            // The whole card is one tap target that opens the power settings.
            isClickable = true
            setOnClickListener {
                WidgetHelpers.openPowerSettings(this@WidgetConfigActivity)
            }
        }
        val badge = TextView(this).apply {
            text = StringResources.get(this@WidgetConfigActivity, "widget.power.title")
            setTextColor(Color.parseColor(if (isDarkMode()) "#F3F4F6" else "#0E1116"))
            textSize = 16f
            setTypeface(typeface, Typeface.BOLD)
        }
        card.addView(badge)
        val desc = TextView(this).apply {
            text = StringResources.get(this@WidgetConfigActivity, "widget.power.desc")
            setTextColor(Color.parseColor(if (isDarkMode()) "#8E939B" else "#6B7280"))
            textSize = 12f
            setLineSpacing(3f * density, 1.0f)
            setPadding(0, (4 * density).toInt(), 0, (8 * density).toInt())
        }
        card.addView(desc)
        // Status row: status text + action hint
        val actionRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
        }
        val spacer = TextView(this).apply {
            textSize = 13f
            layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
            // showPowerStatus fills in the text for the current flag; the weight pushes the "go"
            // hint and arrow to the right.
            ThemeSettings.showPowerStatus(this, ignoringOpt)
        }
        actionRow.addView(spacer)
        val actionHint = TextView(this).apply {
            text = StringResources.get(this@WidgetConfigActivity, "widget.power.go")
            setTextColor(Color.parseColor(if (isDarkMode()) "#6FE8BE" else "#128F66"))
            textSize = 14f
            setTypeface(typeface, Typeface.BOLD)
        }
        actionRow.addView(actionHint)
        val arrow = ImageView(this).apply {
            setImageBitmap(WidgetHelpers.createIconBitmap(this@WidgetConfigActivity, "caret-left",
                (16 * density).toInt(),
                Color.parseColor(if (isDarkMode()) "#6FE8BE" else "#128F66")))
            // Mirroring horizontally turns the left caret into a right-pointing arrow.
            scaleX = -1f
            layoutParams = LinearLayout.LayoutParams((16 * density).toInt(), (16 * density).toInt()).apply {
                leftMargin = (2 * density).toInt()
            }
        }
        actionRow.addView(arrow)
        card.addView(actionRow)
        // The status view is reachable through the card's tag
        card.tag = spacer
        root.addView(card)
        card.layoutParams.let { lp ->
            (lp as? ViewGroup.MarginLayoutParams)?.apply { bottomMargin = (14 * density).toInt() }
        }
        // Kept so the onStart callback can find the status view through the card's tag.
        powerGuideLayout = card

        // Show "add app" guide if no matching bundles for this size
        val boards = DashboardStore.getBoardSummaries(false)
        // Pairs each board with its DashItems that are not broken and match sizeCode. Boards with
        // no matches stay in the list: the loop below skips them, but they still count toward
        // showGroupHeaders.
        val validItems = boards.map { it.board to it.items.filterIsInstance<DashItem>().filter {
            i -> !BundleRegistry.broken(i.ref, i.params) &&
                 BundleRegistry.layoutOf(i.ref) == sizeCode
        }}
        val sizeItems = validItems.flatMap { it.second }
        if (sizeItems.isEmpty()) {
            // Counts widget ids of invalid bundles whose "bundleId/widgetId" layout matches this
            // size. Zero means nothing of this size exists at all: the text then adds the "none
            // installed" line and the button only opens the app. Otherwise the button asks the
            // user to add this size.
            val invalidCount = BundleRegistry.allBundles().filter { !it.isValid() }.sumOf { b ->
                ThemeSettings.widgetIds(b.bundleId).count {
                    BundleRegistry.layoutOf("${b.bundleId}/$it") == sizeCode
                }
            }
            // Empty guide
            val empty = TextView(this).apply {
                text = String.format(
                    StringResources.get(this@WidgetConfigActivity, "widget.pickEmptySize"),
                    sizeLabel()) +
                    if (invalidCount == 0) "\n" + String.format(
                        StringResources.get(this@WidgetConfigActivity, "widget.pickNoneInstalled"),
                        sizeLabel()) else ""
                setTextColor(Color.parseColor(if (isDarkMode()) "#8E939B" else "#6B7280"))
                textSize = 15f
                gravity = android.view.Gravity.CENTER
                setLineSpacing(4 * density, 1.0f)
                setPadding(0, (40 * density).toInt(), 0, (24 * density).toInt())
            }
            root.addView(empty)
            // Action button
            val guide = TextView(this).apply {
                text = if (invalidCount > 0)
                    String.format(
                        StringResources.get(this@WidgetConfigActivity, "widget.pickAddSize"),
                        sizeLabel())
                else
                    StringResources.get(this@WidgetConfigActivity, "widget.pickOpenApp")
                setTextColor(Color.parseColor(if (isDarkMode()) "#0B0C0E" else "#FFFFFF"))
                textSize = 16f; setTypeface(typeface, Typeface.BOLD)
                gravity = android.view.Gravity.CENTER
                background = GradientDrawable().apply {
                    setColor(Color.parseColor(if (isDarkMode()) "#6FE8BE" else "#128F66"))
                    cornerRadius = 14 * density
                }
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, (50 * density).toInt())
                setOnClickListener {
                    startActivity(Intent(this@WidgetConfigActivity, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                    // Flags onResume to reload the store and rebind or rebuild when the user comes
                    // back.
                    needsRefresh = true
                }
            }
            root.addView(guide)
            // The empty state has no scroll list and ends the build here.
            setContentView(root)
            return
        }

        // Build display labels for items of this size: (key, name, "app · sub")
        val displayList = sizeItems.map { item ->
            val widget = BundleRegistry.findWidget(item.ref)
            // Name fallback order: the widget's localized name unless it is empty, then the "name"
            // param, then the raw ref.
            val name = widget?.let { ExpiryBase.widgetName(it, this) }?.ifEmpty { null }
                ?: item.params["name"] ?: item.ref
            // The bundle id is the ref's part before the first slash; an unknown bundle gives an
            // empty app name.
            val appName = BundleRegistry.findBundle(item.ref.substringBefore("/"))
                ?.let { ExpiryBase.bundleName(it, this) } ?: ""
            // Subtitle order: the trimmed "name" param if it is not blank, otherwise a summary of
            // the params, and if that is empty as well, the widget's description.
            val sub = (item.params["name"]?.trim()?.ifEmpty { null } ?: run {
                // Short non-default params summarize the item
                val defaults = (BundleRegistry.resolveWidget(item.ref, item.params)?.second?.get("defaultParams") as? Map<*, *>)
                    ?.mapValues { it.value?.toString() } ?: emptyMap()
                // A param qualifies only if it does not start with an underscore, is not "name",
                // is not empty, differs from its default, has at most 16 characters and contains
                // none of _:+,. The qualifying values are sorted by key and the first three are
                // joined. For example, {city: Paris, unit: C, _k: 1} with a default unit of C
                // gives "Paris".
                item.params.filter { (k, v) ->
                    !k.startsWith("_") && k != "name" && v.isNotEmpty() &&
                    defaults[k] != v && v.length <= 16 && v.none { it in "_:+,." }
                }.entries.sortedBy { it.key }.take(3).joinToString(" / ") { it.value }
            }).ifEmpty {
                widget?.let { ExpiryBase.widgetDescription(it, this) } ?: ""
            }
            // Empty parts are dropped, so the subtitle is "app · sub", just one of the two, or
            // empty.
            Triple(item.key(), name, listOf(appName, sub).filter { it.isNotEmpty() }.joinToString(" · "))
        }

        // Disambiguate names that appear more than once (same name + same sub)
        val nameFreq = displayList.groupingBy { "${it.second}\u0001${it.third}" }.eachCount()
        val nameIndex = mutableMapOf<String, Int>()
        // The first occurrence keeps its plain name and later ones are numbered: three identical
        // "Clock" entries become "Clock", "Clock #2" and "Clock #3".
        val displays = displayList.associate { (key, name, sub) ->
            val fk = "$name\u0001$sub"
            val idx = (nameIndex[fk] ?: 0) + 1
            nameIndex[fk] = idx
            val freq = nameFreq[fk] ?: 1
            val final = if (freq > 1 && idx > 1) "$name #$idx" else name
            key to Pair(final, sub)
        }

        val list = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
        }

        // Create the scroll view
        val showGroupHeaders = validItems.size > 1
        val scrollView = ScrollView(this).apply {
            addView(list)
            // Zero height with weight 1 makes the scroll view fill the space left under the title
            // and the power card.
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f)
        }

        for ((boardName, bItems) in validItems) {
            if (bItems.isEmpty()) continue

            if (showGroupHeaders) {
                val groupLabel = TextView(this).apply {
                    text = WidgetHelpers.localizeName(boardName, this@WidgetConfigActivity)
                    textSize = 13f
                    setTypeface(typeface, Typeface.BOLD)
                    setTextColor(Color.parseColor(if (isDarkMode()) "#8E939B" else "#6B7280"))
                    val hPad = (4 * density).toInt()
                    val tPad = (10 * density).toInt()
                    val bPad = (8 * density).toInt()
                    setPadding(hPad, tPad, 0, bPad)
                }
                list.addView(groupLabel)
            }

            for (item in bItems) {
            // The lookup normally succeeds; the fallback repeats the naming rule used when the
            // display list was built.
            val display = displays[item.key()]
            val name = display?.first
                ?: (BundleRegistry.findWidget(item.ref)?.let { ExpiryBase.widgetName(it, this) }?.ifEmpty { null }
                    ?: item.params["name"] ?: item.ref)
            val sub = display?.second ?: ""

            // Scale the layout's natural size to fit the tile bounds
            val layout = BundleRegistry.layoutOf(item.ref)
            // The layout code is split into grid width and height to get a natural size in dp,
            // which is then scaled to fit 104×72. For layout 42, the natural size is 338×158, the
            // scale is min(104/338, 72/158) ≈ 0.308, and the preview is about 104×48 dp. Digits
            // outside 1..9 fall back to 158.
            val nw = layout / 10; val nh = layout % 10
            val tnaturalW = if (nw in 1..9) nw * 90f - 22f else 158f
            val tnaturalH = if (nh in 1..9) nh * 98f - 38f else 158f
            val tileMaxW = 104f
            val tileMaxH = 72f
            val tileScale = minOf(tileMaxW / tnaturalW, tileMaxH / tnaturalH)
            val tPrevW = (tileScale * tnaturalW).toInt()
            val tPrevH = (tileScale * tnaturalH).toInt()

            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                background = GradientDrawable().apply {
                    setColor(if (isDarkMode()) Color.parseColor("#1C1C1E") else Color.WHITE)
                    cornerRadius = 14 * density
                }
                setPadding((12 * density).toInt(), (12 * density).toInt(), (12 * density).toInt(), (12 * density).toInt())
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    bottomMargin = (10 * density).toInt()
                }
                isClickable = true
            }
            // Preview thumbnail
            val preview = ImageView(this).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                clipToOutline = true
                outlineProvider = RoundOutlineProvider(density, 10)
                background = GradientDrawable().apply {
                    cornerRadius = 10f * density
                    setColor(Color.parseColor(if (isDarkMode()) "#15171A" else "#E7E9EE"))
                }
                layoutParams = LinearLayout.LayoutParams(
                    (tPrevW * density).toInt(),
                    (tPrevH * density).toInt()
                ).apply { rightMargin = (14 * density).toInt() }
            }
            row.addView(preview)
            // Right: name + subtitle
            val t = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
            }
            val n = TextView(this).apply {
                text = name; setMaxLines(1); setEllipsize(TextUtils.TruncateAt.END)
                setTextColor(Color.parseColor(if (isDarkMode()) "#F3F4F6" else "#0E1116")); textSize = 16f
            }
            t.addView(n)
            if (sub.isNotEmpty()) {
                val s = TextView(this).apply {
                    text = sub; setMaxLines(1); ellipsize = TextUtils.TruncateAt.END
                    setTextColor(Color.parseColor(if (isDarkMode()) "#8E939B" else "#6B7280"))
                    textSize = 13f; setPadding(0, (3 * density).toInt(), 0, 0)
                }
                t.addView(s)
            }
            row.addView(t)

            // Load the preview image asynchronously
            scope.launch {
                WidgetHelpers.loadPreview(preview, this@WidgetConfigActivity, item.ref, item)
            }

            // Broadcast button
            val broadcasts = AppHelper.broadcastsFor(item.ref, item.params)
            if (broadcasts.isNotEmpty()) {
                val b = ImageView(this).apply {
                    setImageBitmap(WidgetHelpers.createIconBitmap(context, "broadcast", (22 * density).toInt(),
                        Color.parseColor(if (isDarkMode()) "#6FE8BE" else "#128F66")))
                    background = GradientDrawable().apply {
                        cornerRadius = 10f * density
                        setColor(Color.parseColor(if (isDarkMode()) "#296FE8BE" else "#1F128F66"))
                    }
                    setPadding((6 * density).toInt(), (6 * density).toInt(), (6 * density).toInt(), (6 * density).toInt())
                    layoutParams = LinearLayout.LayoutParams((34 * density).toInt(), (34 * density).toInt()).apply {
                        leftMargin = (10 * density).toInt()
                    }
                    setOnClickListener {
                        val listener = BundleRegistry.getManifest()?.getBroadcastListener(item.ref, this@WidgetConfigActivity)
                        listener?.onWatch(item.ref, item.params)
                    }
                }
                row.addView(b)
            }

            // Tapping anywhere on the row binds this item's key and closes the picker.
            row.setOnClickListener { bindWidget(item.key()) }
            list.addView(row)
            }
        }
        root.addView(scrollView)
        setContentView(root)
    }
    /** Localized size label for display */
    private fun sizeLabel(): String {
        // Known codes map to localized names; any other code is shown as width×height, so 33 gives
        // "3×3".
        val res = when (sizeCode) {
            22 -> "widget.size.small"
            42 -> "widget.size.medium"
            44 -> "widget.size.large"
            21 -> "widget.size.narrow"
            11 -> "widget.size.mini"
            else -> null
        }
        return if (res != null) StringResources.get(this, res)
        else "${sizeCode / 10}×${sizeCode % 10}"
    }

    override fun onResume() {
        super.onResume()
        // Auto-bind if user just added an app from browse
        if (needsRefresh) {
            needsRefresh = false
            DashboardStore.init(this)
            val matching = DashboardStore.getAllItems().filterIsInstance<DashItem>()
                .filter { BundleRegistry.layoutOf(it.ref) == sizeCode && !excludedKeys.contains(it.key()) }
            if (matching.size == 1) bindWidget(matching[0].key())
            else buildContent()
        }
    }

    override fun onStart() {
        super.onStart()
        // The callback re-reads the optimization status and writes it to the tagged status view,
        // or returns if the card does not exist yet.
        WidgetHelpers.scheduleBatteryCheck(this, mainHandler) {
            val status = powerGuideLayout?.tag as? TextView ?: return@scheduleBatteryCheck
            val pm = getSystemService(POWER_SERVICE) as PowerManager
            ThemeSettings.showPowerStatus(status, pm.isIgnoringBatteryOptimizations(packageName))
        }
    }

    override fun onStop() {
        super.onStop()
        // Drops pending checks so the status is not updated while stopped; onStart schedules a new
        // check.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Preview loads belong to this activity's views and end with it.
        scope.cancel()
    }

    private fun isDarkMode(): Boolean = ThemeSettings.themeMode(this) == "dark"

    fun bindWidget(bid: String) {
        // The key is written to the same "_widget_bind" file that onCreate checks, so this widget
        // is not auto-bound again; apply() writes it asynchronously.
        getSharedPreferences("_widget_bind", MODE_PRIVATE)
            .edit().putString(widgetId.toString(), bid).apply()

        val appCtx = applicationContext
        val manager = AppWidgetManager.getInstance(appCtx)
        // Runs on GlobalScope with applicationContext so the widget update continues after
        // finish().
        GlobalScope.launch(Dispatchers.IO) {
            BaseWidgetProvider.updateWidget(appCtx, manager, widgetId)
        }
        // Replaces the cancelled result set in onCreate, so the host keeps the widget.
        setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        finish()
    }
}
