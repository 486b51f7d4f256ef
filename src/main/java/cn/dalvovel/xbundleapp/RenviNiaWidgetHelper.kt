/*
 * Builds the home-screen widget content and offers static helpers that the host app calls. It
 * tracks live activities, builds launch and pending intents, and draws widget bitmaps on a Canvas.
 * It also maps provider names, parameters and errors to simple values, and exposes the bridge
 * action table. The main path is the suspend updateWidget. It resolves which dashboard item a
 * widget id is bound to, keeping a JSON snapshot in SharedPreferences so the binding can be
 * restored. It then picks one of several states (pending, removed, locked, rendered, unbound) and
 * renders that state through renderWidgetBitmap or a downscaled, rounded bundle image. Finally it
 * pushes RemoteViews with a click PendingIntent.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.widget.RemoteViews
import app.action.BridgeHandlers
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import org.json.JSONObject
import java.io.File
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.regex.Pattern
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

object RenviNiaWidgetHelper: BridgeHandlers {
    /**
     * Default rank used by createRecord when typeRanks has no entry for the record type.
     */
    private const val rankSingleItem = 1
    /**
     * SharedPreferences file mapping a widget id (as a string) to the key of the dashboard item it
     * shows.
     */
    private const val prefsWidgetBind = "_widget_bind"
    /**
     * SharedPreferences file of widget ids that updateWidget has already processed at least once.
     */
    private const val prefsWidgetSeen = "_widget_seen"
    /**
     * SharedPreferences file holding, per widget id, a JSON object with the bound item's ref and
     * sorted params, used to re-find the item after its key changes.
     */
    private const val prefsWidgetBindSnap = "_widget_bind_snap"

    @JvmStatic
    fun trackActivity(activity: Activity, alive: Boolean) {
        val activeActivities = XbApp.activityBundles
        // The map is shared across threads, so both the removal and the insertion happen under its
        // own monitor.
        synchronized(activeActivities) {
            if (!alive) {
                // Removal runs for any activity, host or not, so a dying activity is always
                // dropped even if it was never added.
                activeActivities.remove(activity)
                return
            }
            if (!isHostActivity(activity)) return
            // Only host activities launched with a non-empty "bundleId" extra are recorded; a
            // missing or empty extra leaves the map unchanged.
            val bid = activity.intent?.getStringExtra("bundleId")?.takeIf { it.isNotEmpty() }
            if (bid != null) activeActivities[activity] = bid
        }
    }

    @JvmStatic
    fun isHostActivity(activity: Activity): Boolean {
        return activity is FrameLayoutProvider
                || activity is WidgetActivity
                || activity is XFormShellActivity
                || activity is FormHostActivity
    }

    @JvmStatic
    fun updateActivityList(activity: Activity, alive: Boolean) {
        val liveActivities = XbApp.liveActivities
        // One pass drops references whose activity was collected and any existing entry for this
        // activity, so re-adding it never creates a duplicate.
        liveActivities.removeAll {
            val tracked = it.get()
            tracked == null || tracked === activity
        }
        if (alive) {
            liveActivities.add(WeakReference(activity))
        }
    }

    @JvmStatic
    fun getLiveActivities(): ArrayList<Activity> {
        // Returns only activities that are still reachable; cleared weak references are skipped,
        // so the list may be shorter than the stored one.
        return XbApp.liveActivities.mapNotNullTo(ArrayList()) { it.get() }
    }

    @JvmStatic
    fun getCurrentActivity(): Activity? {
        return XbApp.currentActivityRef?.get()
    }

    @JvmStatic
    fun createViewPendingIntent(context: Context, data: String): PendingIntent {
        val uri = Uri.parse(data)
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(context.packageName)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // The request code comes from the URI string's hash, so the same link reuses one
        // PendingIntent and FLAG_UPDATE_CURRENT refreshes it, while different links get separate
        // ones.
        return PendingIntent.getActivity(
            context,
            data.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    @JvmStatic
    fun createWidgetPendingIntent(context: Context, paramsId: String?): PendingIntent {
        // A null id gives a bare widget URI with no query; otherwise the id is appended unencoded
        // as the "bid" parameter.
        val query = paramsId?.let { "?bid=$it" } ?: ""
        val uri = Uri.parse("numable://app/widget$query")
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(context.packageName)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        return PendingIntent.getActivity(
            context,
            (paramsId ?: "open").hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    @JvmStatic
    fun startProActivity(
        context: Context,
        trigger: String? = null,
        buy: String? = null,
        product: String? = null,
        isRestore: Boolean = false
    ) {
        // Checked in order: an existing pro activity relaunches its own class, so SINGLE_TOP can
        // reuse it; otherwise tablet layouts get the card variant.
        val cls = when {
            context is XBProActivity -> context::class.java
            isTabletLayout(context) -> XBProCardActivity::class.java
            else -> XBProActivity::class.java
        }
        val intent = Intent(context, cls).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (context !is Activity) {
                // Starting an activity from a non-activity context needs NEW_TASK on Android.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The reason passes through normalizeReason first, and the extra is added only when
            // that returns non-null.
            val safeTrigger = AppHelper.normalizeReason(trigger)
            if (safeTrigger != null) {
                putExtra("xb.pro.reason", safeTrigger)
            }
            if (buy != null) {
                putExtra("xb.pro.resumeBuy", buy)
            }
            if (isRestore) {
                putExtra("xb.pro.resumeTrial", true)
            }
            if (product != null) {
                // An empty product string is treated like null and adds no extra.
                val safeProduct = product.takeIf { it.isNotEmpty() }
                if (safeProduct != null) {
                    putExtra("xb.pro.pin", safeProduct)
                }
            }
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun startWishesActivity(context: Context, from: String?) {
        val intent = Intent(context, XBWishesActivity::class.java).apply {
            if (!from.isNullOrEmpty()) putExtra("wish", from)
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun startCredentialsActivity(context: Context, type: String?, bid: String?) {
        val intent = Intent(context, XBCredentialsActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Both extras are written only when both values are non-empty; if either is missing,
            // the screen opens with neither.
            if (!type.isNullOrEmpty() && !bid.isNullOrEmpty()) {
                putExtra("xb.cred.bundle", type)
                putExtra("xb.cred.bind", bid)
            }
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun isTabletLayout(context: Context): Boolean {
        // For an activity the real window size in pixels is converted to dp. For example, a
        // 1200x1800 px window at density 2 is 600x900 dp and counts as tablet, while a landscape
        // phone at 900x400 dp does not, because both sides must reach 600 dp.
        if (context is Activity) {
            val density = context.resources.displayMetrics.density
            val dims = CardSliderUtil.getWindowSize(context) as Pair<Int, Int>
            val widthDp = dims.first.toFloat() / density
            val heightDp = dims.second.toFloat() / density
            return widthDp >= 600f && heightDp >= 600f
        }
        // Without an activity, the configuration's screen size in dp is used instead of a window
        // measurement.
        val conf = context.resources.configuration
        return conf.screenWidthDp >= 600 && conf.screenHeightDp >= 600
    }

    @JvmStatic
    fun overlayColor(darkMode: Boolean): Int {
        return if (darkMode) {
            Color.argb(97, 255, 255, 255)
        } else {
            Color.argb(97, 15, 20, 30)
        }
    }

    /**
     * Maps a node from the 72-unit design grid to canvas space: subtract the grid offset, scale,
     * then add the origin. With logoSize 72 (scale 1), node 0 lands at originX + 7.
     */
    @JvmStatic
    fun logoX(originX: Float, nodesX: FloatArray, scale: Float, index: Int): Float =
        (nodesX[index] - 17f) * scale + originX

    @JvmStatic
    fun logoY(originY: Float, nodesY: FloatArray, scale: Float, index: Int): Float =
        (nodesY[index] - 23f) * scale + originY

    @JvmStatic
    fun drawLogo(
        canvas: Canvas,
        centerX: Float,
        centerY: Float,
        logoSize: Float,
        darkMode: Boolean
    ) {
        // All logo geometry is designed for a 72-unit box; callers in this file pass the top-left
        // of the logo box as the origin, not its center.
        val scale = logoSize / 72.0f
        val ox = centerX
        val oy = centerY

        val nodesX = floatArrayOf(24f, 40f, 54f, 68f, 82f)
        val nodesY = floatArrayOf(72f, 62f, 64f, 44f, 30f)

        val greyColor = if (darkMode) Color.parseColor("#8E939B") else Color.parseColor("#6B7280")
        val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 3f * scale
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            color = greyColor
            alpha = 140
        }
        val linePath = Path().apply {
            moveTo(logoX(ox, nodesX, scale, 0), logoY(oy, nodesY, scale, 0))
            // One polyline joins all five nodes in order, from 0 to 4.
            for (i in 1..4) {
                lineTo(logoX(ox, nodesX, scale, i), logoY(oy, nodesY, scale, i))
            }
        }
        canvas.drawPath(linePath, linePaint)

        val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = greyColor
            alpha = 140
        }
        // Small dots are drawn on nodes 0 to 3 only; node 4 gets the halo and accent dot below
        // instead.
        for (i in 0..3) {
            canvas.drawCircle(logoX(ox, nodesX, scale, i), logoY(oy, nodesY, scale, i), 2.5f * scale, dotPaint)
        }

        val accentColor =
            if (darkMode) Color.parseColor("#6FE8BE") else Color.parseColor("#128F66")
        val haloPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (darkMode) Color.parseColor("#296FE8BE") else Color.parseColor("#1F128F66")
        }
        // The halo is drawn before the accent dot so the dot sits on top of it.
        canvas.drawCircle(logoX(ox, nodesX, scale, 4), logoY(oy, nodesY, scale, 4), 7.5f * scale, haloPaint)

        val dotPaint4 = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = accentColor
        }
        canvas.drawCircle(logoX(ox, nodesX, scale, 4), logoY(oy, nodesY, scale, 4), 3.6f * scale, dotPaint4)
    }

    @JvmStatic
    fun renderWidgetBitmap(
        context: Context,
        appWidgetManager: AppWidgetManager?,
        widgetId: Int,
        widthCode: Int,
        text: List<String>,
        isCta: Boolean
    ): Bitmap {
        // The first string is the title and the rest are joined by newlines as the description; an
        // empty list gives an empty title and no description.
        val title = text.firstOrNull() ?: ""
        val desc = if (text.size > 1) text.drop(1).joinToString("\n") else null
        val darkMode = ThemeSettings.themeMode(context) == "dark"
        // Widget size in dp comes from the layout scene for this code, with 158 as the default for
        // a missing or non-numeric width or height.
        val cacheMetrics = BundleRegistry.sceneForLayout(widthCode)
        val wDp = (cacheMetrics["width"] as? Number)?.toFloat() ?: 158f
        val hDp = (cacheMetrics["height"] as? Number)?.toFloat() ?: 158f

        val maxSize = 2_000_000f
        // The bitmap is sized in pixels as dp times scale. The canvas is then scaled by the same
        // factor, so all drawing below uses dp units.
        val scale = computeBitmapScale(context, appWidgetManager, widgetId, widthCode, maxSize)
        val pixelWidth = (wDp * scale).toInt()
        val pixelHeight = (hDp * scale).toInt()

        val bitmap = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(scale, scale)

        val padding = 14f
        // Text wraps inside a 14 dp inset on each side; for a 158 dp widget that leaves 130 dp,
        // and the value never drops below 1.
        val maxTextWidth = (wDp - padding * 2f).toInt().coerceAtLeast(1)

        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bgPaint.color = if (darkMode) Color.parseColor("#15171A") else Color.parseColor("#FFFFFF")
        val rect = RectF(0f, 0f, wDp, hDp)
        canvas.drawRoundRect(rect, 16f, 16f, bgPaint)

        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 0.5f
            color = if (darkMode) Color.parseColor("#17FFFFFF") else Color.parseColor("#140F141E")
        }
        // The border rect is inset by half the 0.5 stroke width so the stroke stays inside the
        // bitmap edge.
        val borderRect = RectF(0.25f, 0.25f, wDp - 0.25f, hDp - 0.25f)
        canvas.drawRoundRect(borderRect, 16f, 16f, strokePaint)
        bgPaint.style = Paint.Style.FILL

        if (hDp < 120f) {
            // Short widgets: logo plus a single caption line
            val logoSize = (0.62f * hDp).coerceIn(30f, 44f)
            val logoHeight = 0.778f * logoSize
            // Title and description are joined on one line with a middle dot; an empty title is
            // left out so the caption does not start with a separator.
            val caption = listOfNotNull(title.takeIf { it.isNotEmpty() }, desc).joinToString(" \u00b7 ")
            val captionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            // The accent color marks a call to action only when there is a description line to
            // emphasise.
            captionPaint.color = if (isCta && desc != null) {
                Color.parseColor(if (darkMode) "#6FE8BE" else "#128F66")
            } else {
                Color.parseColor(if (darkMode) "#8E939B" else "#6B7280")
            }
            if (wDp < 120f) {
                captionPaint.textSize = 9f
                // In narrow widgets the caption is ellipsized to the width minus 6 dp on each
                // side, then stacked under the logo.
                val line = TextUtils.ellipsize(caption, captionPaint, wDp - 12f, TextUtils.TruncateAt.END).toString()
                val captionMetrics = captionPaint.fontMetrics
                // The logo, a 4 dp gap and one caption line are centered vertically as one block.
                val top = (hDp - (logoHeight + 4f + (captionMetrics.descent - captionMetrics.ascent))) / 2f
                drawLogo(canvas, (wDp - logoSize) / 2f, top, logoSize, darkMode)
                captionPaint.textAlign = Paint.Align.CENTER
                // The baseline is the block bottom minus the ascent; ascent is negative, so the
                // text top sits just under the logo gap.
                canvas.drawText(line, wDp / 2f, top + logoHeight + 4f - captionMetrics.ascent, captionPaint)
            } else {
                val namePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                namePaint.color = Color.parseColor(if (darkMode) "#F3F4F6" else "#0E1116")
                namePaint.textSize = 13f
                namePaint.isFakeBoldText = true
                captionPaint.textSize = 11f
                // Available caption width leaves 14 dp on each side, the logo, and a 10 dp gap
                // before the text.
                val line = TextUtils.ellipsize(
                    caption,
                    captionPaint,
                    wDp - 28f - logoSize - 10f,
                    TextUtils.TruncateAt.END
                ).toString()
                // The block is centered horizontally using the wider of the fixed app-name text
                // and the ellipsized caption.
                val left = (wDp - (logoSize + 10f +
                        max(namePaint.measureText("Numable"), captionPaint.measureText(line)))) / 2f
                drawLogo(canvas, left, (hDp - logoHeight) / 2f, logoSize, darkMode)
                val nameMetrics = namePaint.fontMetrics
                val captionMetrics = captionPaint.fontMetrics
                // The name line, a 2 dp gap and the caption line are centered vertically as one
                // text column beside the logo.
                val top = (hDp - (captionMetrics.descent - captionMetrics.ascent +
                        (nameMetrics.descent - nameMetrics.ascent + 2f))) / 2f
                val textLeft = left + logoSize + 10f
                canvas.drawText("Numable", textLeft, top - nameMetrics.ascent, namePaint)
                canvas.drawText(
                    line,
                    textLeft,
                    nameMetrics.descent - nameMetrics.ascent + 2f + top - captionMetrics.ascent,
                    captionPaint
                )
            }
            return bitmap
        }

        // Taller widgets get a larger logo, 42% of the shorter side clamped to 56–78 dp; a 158x158
        // widget gives 66.36.
        val logoSize = (min(wDp, hDp) * 0.42f).coerceIn(56f, 78f)
        val logoHeight = 0.778f * logoSize

        val headerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ThemeSettings.titleColor(darkMode)
            textSize = 13f
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            isFakeBoldText = true
        }
        val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ThemeSettings.textSecondary(darkMode)
            textSize = 11f
        }
        val descPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (isCta) ThemeSettings.accentColor(darkMode) else ThemeSettings.textSecondary(darkMode)
            textSize = 11f
        }

        // The title wraps to at most three lines and the description to at most two, both
        // ellipsized at the end and centered within maxTextWidth.
        val titleLayout = StaticLayout.Builder.obtain(
            title,
            0,
            title.length,
            titlePaint,
            maxTextWidth
        )
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setMaxLines(3)
            .setEllipsize(TextUtils.TruncateAt.END)
            .setIncludePad(false)
            .build()

        val descLayout = if (desc != null) {
            StaticLayout.Builder.obtain(
                desc,
                0,
                desc.length,
                descPaint,
                maxTextWidth
            )
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setMaxLines(2)
                .setEllipsize(TextUtils.TruncateAt.END)
                .setIncludePad(false)
                .build()
        } else {
            null
        }

        val headerMetrics = headerPaint.fontMetrics
        val headerHeight = headerMetrics.descent - headerMetrics.ascent
        val logoBlock = logoHeight + 10f
        // The stack is the logo block (logo plus 10 dp), the header line, a 4 dp gap, the title
        // layout, and the description plus 2 dp when present. Its total height is centered
        // vertically.
        val top = (hDp - (logoBlock + headerHeight + 4f + titleLayout.height +
                (if (descLayout != null) descLayout.height + 2f else 0f))) / 2f
        drawLogo(canvas, (wDp - logoSize) / 2f, top, logoSize, darkMode)
        val headerTop = top + logoBlock
        // Subtracting the ascent puts the top of the header glyphs at headerTop.
        canvas.drawText("Numable", wDp / 2f, headerTop - headerPaint.fontMetrics.ascent, headerPaint)

        val bodyTop = headerHeight + 4f + headerTop
        canvas.save()
        // StaticLayout draws from its own origin, so the canvas is shifted by the left padding and
        // body top, then restored before the next block.
        canvas.translate(padding, bodyTop)
        titleLayout.draw(canvas)
        canvas.restore()

        if (descLayout != null) {
            val descTop = titleLayout.height + 2f + bodyTop
            canvas.save()
            canvas.translate(padding, descTop)
            descLayout.draw(canvas)
            canvas.restore()
        }

        return bitmap
    }

    suspend fun updateWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        widgetId: Int,
        sizeCode: Int,
        sourceCode: RefreshSource = RefreshSource.DISPLAY,
        removedKeys: MutableSet<String>? = null,
        collectedData: BundleCache? = null
    ): Map<*, *>? {
        // Items of other types are ignored; widgetParams narrows the list to items whose layout
        // matches this widget's size code.
        val dashItems = DashboardStore.getAllItems().filterIsInstance<DashItem>()
        val widgetParams = dashItems.filter { BundleRegistry.layoutOf(it.ref) == sizeCode }
        val widgetPrefs = context.getSharedPreferences(prefsWidgetSeen, Context.MODE_PRIVATE)
        val widgetKey = widgetId.toString()
        // The flag is written only the first time, so later updates do not rewrite the preference.
        if (!widgetPrefs.getBoolean(widgetKey, false)) {
            widgetPrefs.edit().putBoolean(widgetKey, true).apply()
        }
        // While a presentation is pending, the widget shows a single localized placeholder line, a
        // tap opens the widget screen with no bound id, and the function returns null without
        // resolving the binding.
        val inCooldown = DesktopPresentation.isPending(context)
        if (inCooldown) {
            val views = RemoteViews(
                context.packageName,
                R.layout.processing_ui
            )
            val bitmap = renderWidgetBitmap(
                context = context,
                appWidgetManager = appWidgetManager,
                widgetId = widgetId,
                widthCode = sizeCode,
                text = listOf(
                    StringResources.localized(context, "widget.empty.pending")
                ),
                isCta = false
            )
            views.setImageViewBitmap(R.id.widgetImage, bitmap)
            views.setOnClickPendingIntent(
                R.id.widgetWrapper,
                createWidgetPendingIntent(context, null)
            )
            appWidgetManager.updateAppWidget(widgetId, views)
            return null
        }
        val widgetBinds = context.getSharedPreferences(prefsWidgetBind, Context.MODE_PRIVATE)
        val boundParamsId = widgetBinds.getString(widgetKey, null)
        // With no stored binding the id stays null. A stored id that still exists is used as is;
        // otherwise the snapshot fallback below tries to re-find the item.
        val resolvedParamsId = if (boundParamsId == null) boundParamsId else {
            val exists = dashItems.any { it.key() == boundParamsId }
            if (exists) boundParamsId else {
                // The bound entry is gone: look for the same ref and params in the saved snapshot
                val snapStore = context.getSharedPreferences(prefsWidgetBindSnap, Context.MODE_PRIVATE)
                val json = snapStore.getString(widgetKey, null)
                // A malformed or missing snapshot yields null here instead of throwing, which
                // skips restoration.
                val obj = json?.let { runCatching { JSONObject(it) }.getOrNull() }
                val ref = obj?.optString("ref")?.takeIf { it.isNotEmpty() }
                val restored = if (obj != null && ref != null) {
                    val paramsMap = obj.optJSONObject("params")
                    val paramsCopy = LinkedHashMap<String, String>()
                    if (paramsMap != null) {
                        paramsMap.keys().forEach { key ->
                            paramsCopy[key] = paramsMap.optString(key)
                        }
                    }
                    // Map equality ignores key order, so params restored in JSON order still match
                    // the item's map.
                    dashItems.firstOrNull {
                        it.ref == ref && it.params == paramsCopy
                    }
                } else {
                    null
                }
                if (restored != null) {
                    val newId = restored.key()
                    Log.d(
                        "XBWIDGET",
                        "fallback id=$widgetId $boundParamsId \u2192 $newId ref=${restored.ref}"
                    )
                    // The new key is persisted so the next update finds the binding directly,
                    // without the fallback.
                    widgetBinds.edit().putString(widgetKey, restored.key()).apply()
                    restored.key()
                } else {
                    // If nothing matches, the stale id is kept, and the lookups below then find no
                    // entry.
                    boundParamsId
                }
            }
        }
        // boundParams is searched only among items of this widget's layout, while boundEntry
        // searches all items. An item of another layout gives a non-null entry but null params,
        // and so the unbound UI.
        val boundParams = resolvedParamsId?.let { id ->
            widgetParams.firstOrNull { it.key() == id }
        }
        val boundEntry = resolvedParamsId?.let { id ->
            dashItems.firstOrNull { it.key() == id }
        }
        if (boundEntry != null) {
            val wireObj = JSONObject()
                .put("ref", boundEntry.ref)
                .put("params", JSONObject(boundEntry.params.toSortedMap()))
            val wireStr = wireObj.toString()
            val snapStore = context.getSharedPreferences(prefsWidgetBindSnap, Context.MODE_PRIVATE)
            val previousWire = snapStore.getString(widgetKey, null)
            if (previousWire != wireStr) {
                snapStore.edit().putString(widgetKey, wireStr).apply()
            }
        }
        // An uninstalled bundle takes precedence over a missing widget when choosing the
        // empty-state variant and log reason.
        val bundleUninstalled = boundEntry != null && BundleRegistry.unresolved(boundEntry.ref)
        val shouldBeEmpty = boundEntry != null &&
                (bundleUninstalled || BundleRegistry.isMissingWidget(boundEntry.ref, boundEntry.params))
        if (shouldBeEmpty && boundEntry != null) {
            val variant = (if (bundleUninstalled) WidgetStates.bundleGoneOpenState
            else WidgetStates.removedOpenState)
            val reason = if (bundleUninstalled) "bundleGone" else "removed"
            Log.d("XBWIDGET", "$reason id=$widgetId ref=${boundEntry.ref}")
            val views = RemoteViews(
                context.packageName,
                R.layout.processing_ui
            )
            // Each line of the variant is a string-resource key, localized before rendering.
            val texts = variant.lines
                .map { key -> StringResources.localized(context, key as String) }
            val bitmap = renderWidgetBitmap(
                context = context,
                appWidgetManager = appWidgetManager,
                widgetId = widgetId,
                widthCode = sizeCode,
                text = texts,
                isCta = variant.accentLast
            )
            views.setImageViewBitmap(R.id.widgetImage, bitmap)
            views.setOnClickPendingIntent(
                R.id.widgetWrapper,
                createWidgetPendingIntent(context, boundEntry.key())
            )
            appWidgetManager.updateAppWidget(widgetId, views)
            return null
        }
        val paramsKey = boundParams?.ref
        // The refresh info of the bound widget's registry entry is what this function returns on
        // its normal and keep-current paths.
        val widgetMeta = paramsKey?.let { BundleRegistry.findWidget(it)?.refresh }
        val metrics = BundleRegistry.sceneForLayout(sizeCode)
        val widthPx = (metrics["width"] as? Number)?.toFloat() ?: 158f
        val heightPx = (metrics["height"] as? Number)?.toFloat() ?: 158f
        // The render scale targets about 500,000 pixels, capped at 3. For 158x158 dp,
        // sqrt(500000/24964) is about 4.48, so the scale is 3.
        val scaleValue = minOf(3f, sqrt(500_000f / (widthPx * heightPx)))
        // The key is the ref, "?", and the sorted params map's string form, so the same params
        // always produce the same key.
        val rankKey = boundParams?.let { paramsKey + "?" + it.params.toSortedMap() } ?: ""
        // Only REFRESH calls can be a call to action, and only once per key for a shared
        // removedKeys set: a successful render adds the key below, so later calls with that set
        // skip it.
        val isCta =
            sourceCode == RefreshSource.REFRESH && (removedKeys == null || !removedKeys.contains(rankKey))
        if (boundParams != null) {
            val isPro = AppHelper.isPro(context)
            val rank = AppHelper.getRank(context, widgetId)
            val brickPaused = AppHelper.isBrickPaused(context, boundParams.key())
            // Locking applies only to non-pro users. Reaching the free desktop-widget limit is
            // reported as "count" even when the item is also paused; "paused" is used only when
            // the rank is below the limit.
            val lockReason = if (!isPro && (brickPaused || rank >= AppHelper.freeLimit("desktopWidgets"))) {
                if (rank >= AppHelper.freeLimit("desktopWidgets")) "count" else "paused"
            } else {
                null
            }
            if (lockReason != null) {
                val overCount = lockReason == "count"
                val locked = (if (overCount) WidgetStates.limitProState
                else WidgetStates.toWidgetUi(PausedState.INSTANCE, false)) as EmptyState
                Log.d("XBPRO", "desktop locked id=$widgetId rank=$rank brickPaused=$brickPaused")
                val views = RemoteViews(
                    context.packageName,
                    R.layout.processing_ui
                )
                val texts = locked.lines.map { key -> StringResources.localized(context, key as String) }
                views.setImageViewBitmap(
                    R.id.widgetImage,
                    renderWidgetBitmap(context, appWidgetManager, widgetId, sizeCode, texts, locked.accentLast)
                )
                // The pro screen gets "widgets" as the reason for a paused item and
                // "desktopWidgets" for an over-limit one. The query part is dropped if
                // normalization returns null.
                val proReason = AppHelper.normalizeReason(if (!overCount) "widgets" else "desktopWidgets")
                val reasonQuery = proReason?.let { "&reason=$it" } ?: ""
                views.setOnClickPendingIntent(
                    R.id.widgetWrapper,
                    createViewPendingIntent(context, "numable://app/mine?section=pro$reasonQuery")
                )
                appWidgetManager.updateAppWidget(widgetId, views)
                return null
            }
        }

        var state: TextProvider = OkResult.INSTANCE
        var bitmap: Bitmap? = null
        if (boundParams != null && paramsKey != null) {
            // The bundle id is the ref up to its first slash; a ref with no slash is used whole,
            // so "weather/today" gives "weather".
            val bundleId = paramsKey.substringBefore("/")
            val session = DesktopPresentation.sessionFor(context, bundleId, boundParams.key())
            val cached = DashImageCache.INSTANCE.load(context, paramsKey, boundParams.params, null)
            val blocking = session.toEffect()
            if (blocking != null) {
                // A blocking session effect renders a blocked card. If that throws or yields no
                // card, the cached image is shown, and the effect becomes the state.
                bitmap = runCatching {
                    BannerRenderer.renderBlocked(
                        context, paramsKey, boundParams.params, scaleValue, blocking, true
                    ).card?.bitmap
                }.getOrNull() ?: cached
                state = blocking
            } else if (sourceCode == RefreshSource.LOCAL) {
                // A LOCAL refresh never fetches; it renders locally or falls back to the cache.
                bitmap = runCatching {
                    BannerRenderer.renderLocal(context, paramsKey, boundParams.params, scaleValue)
                }.getOrNull() ?: cached
                if (bitmap == null) {
                    // With no image at all, the widget may keep its current content: the function
                    // returns early without calling updateAppWidget.
                    if (DesktopPresentation.shouldKeepCurrent(context)) {
                        return widgetMeta
                    }
                    state = OfflineMode.INSTANCE
                }
            } else if (!isCta && cached != null) {
                bitmap = runCatching {
                    BannerRenderer.renderLocal(context, paramsKey, boundParams.params, scaleValue)
                }.getOrNull() ?: cached
            } else {
                val result = runCatching {
                    BannerRenderer.render(
                        context,
                        paramsKey,
                        boundParams.params,
                        scaleValue,
                        if (isCta) collectedData else null,
                        cached != null,
                        session
                    )
                }.getOrElse {
                    // Any failure becomes a result with no card, marked stale when a cache exists
                    // and failed otherwise.
                    LiveResult(null, if (cached != null) StaleStatus else FailedState)
                }
                state = result.state
                if (state is OkResult && isCta && removedKeys != null) {
                    removedKeys.add(rankKey)
                }
                // The cache is the baseline. A fresh card replaces it when the result is OK or
                // stale with an image, while other states keep the cached bitmap.
                bitmap = cached
                val image = result.card
                if (result.state is OkResult) {
                    if (image != null) {
                        bitmap = image.bitmap
                    }
                } else if (result.state is StaleStatus && image != null) {
                    bitmap = image.bitmap
                }
            }
        }

        // Keep the bitmap within the pixel budget and round its corners
        val scale = computeBitmapScale(context, appWidgetManager, widgetId, sizeCode, 1_200_000f)
        // A budget of the scene area times the squared scale is later clamped to 500,000–1,200,000
        // pixels.
        val spec = BundleRegistry.sceneForLayout(sizeCode)
        val specWidth = (spec["width"] as? Number)?.toFloat() ?: 158f
        val specHeight = (spec["height"] as? Number)?.toFloat() ?: 158f
        val budget = specWidth * specHeight * scale * scale
        var rounded: Bitmap? = null
        var source = bitmap
        if (source != null) {
            val maxPixels = budget.coerceIn(500_000f, 1_200_000f)
            val pixels = source.width.toFloat() * source.height
            // Written as a negated comparison so a NaN pixel count also takes the downscale
            // branch. For example, a 1500x1200 image (1.8M px) against a 1.2M budget scales by
            // sqrt(1.2/1.8), about 0.816, to 1224x979.
            if (!(pixels <= maxPixels)) {
                val factor = sqrt(maxPixels / pixels)
                val newWidth = (source.width * factor).toInt().coerceAtLeast(1)
                val newHeight = (source.height * factor).toInt().coerceAtLeast(1)
                val original = source
                source = runCatching {
                    // If scaling fails, the original bitmap is kept rather than dropping the
                    // image.
                    Bitmap.createScaledBitmap(original, newWidth, newHeight, true)
                }.getOrElse { original }
            }
            // The corner radius is 8% of the shorter side, so a 1224x979 bitmap gets about 78 px
            // corners.
            val radius = min(source.width, source.height) * 0.08f
            val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            canvas.drawRoundRect(
                RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()),
                radius,
                radius,
                paint
            )
            // After the rounded rect is filled, SRC_IN keeps bitmap pixels only where that rect is
            // opaque, which clips the corners.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(source, 0f, 0f, paint)
            rounded = output
        }

        val views = RemoteViews(context.packageName, R.layout.processing_ui)
        var clickIntent: PendingIntent? = null
        var deepLink: String? = null
        if (boundParams == null) {
            views.setImageViewBitmap(
                R.id.widgetImage,
                renderWidgetBitmap(
                    context,
                    appWidgetManager,
                    widgetId,
                    sizeCode,
                    listOf(StringResources.localized(context, if (widgetParams.isEmpty()) "widget.tapToAdd" else "widget.pickHint")),
                    false
                )
            )
            val intent = Intent(context, WidgetConfigActivity::class.java)
            intent.action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            intent.putExtra("xb_pick", true)
            // A per-widget data URI and the widget id as request code keep each widget's configure
            // PendingIntent separate instead of one replacing another.
            intent.data = Uri.parse("numable-widget://configure/$widgetId")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            clickIntent = PendingIntent.getActivity(
                context,
                widgetId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            // The presentation is chosen from the render state and whether an image exists; a
            // PillImageTap shows the image, an EmptyState is drawn as text.
            val presentation = WidgetStates.toWidgetUi(state, rounded != null)
            when (presentation) {
                is PillImageTap -> {
                    var image = rounded
                    val badge = presentation.pill
                    if (badge != null) {
                        val label = StringResources.localized(context, badge.key)
                        views.setContentDescription(R.id.widgetWrapper, label)
                        // A badge is drawn only on the rounded image, which is assumed present in
                        // this branch.
                        val base = rounded!!
                        val options = runCatching { appWidgetManager.getAppWidgetOptions(widgetId) }.getOrNull()
                        var widthDp: Float
                        if (options == null) {
                            widthDp = 0f
                        } else {
                            val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0).toFloat()
                            val maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0).toFloat()
                            widthDp = 0f
                            if (!(minWidth <= 0f)) {
                                // The widget's dp width is its minimum width, limited by what the
                                // image aspect ratio allows at the maximum height. Missing or zero
                                // options leave 0, and the scene width is used below.
                                widthDp = if (!(maxHeight <= 0f) && base.height != 0) {
                                    min(minWidth, maxHeight * base.width / base.height)
                                } else {
                                    minWidth
                                }
                            }
                        }
                        val icon = badge.icon
                        val defaultWidth =
                            (BundleRegistry.sceneForLayout(sizeCode)["width"] as? Number)?.toFloat() ?: 158f
                        if (!(widthDp > 0f)) {
                            widthDp = defaultWidth
                        }
                        // Pixels per dp map the badge's dp sizes onto the image. A 474 px image
                        // shown 158 dp wide gives 3.
                        val pxPerDp = base.width / widthDp
                        // The badge is drawn on a mutable copy; if copying fails, the plain
                        // rounded image is shown.
                        val copy = base.copy(Bitmap.Config.ARGB_8888, true)
                        if (copy != null) {
                            // Pill-shaped badge with icon and, when it fits, a label
                            val canvas = Canvas(copy)
                            context.resources.displayMetrics
                            val fontScale = context.resources.configuration.fontScale
                            val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                            textPaint.color = Color.WHITE
                            // The label size follows the user's font scale, so larger system text
                            // widens the pill.
                            textPaint.textSize = fontScale * 11.5f * pxPerDp
                            textPaint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                            val labelWidth = textPaint.measureText(label) / pxPerDp
                            // The label is shown only if icon space (29 dp), trailing padding (11
                            // dp) and text fit within the widget width minus 16 dp. A 50 dp label
                            // needs 90 dp, which fits in 142 dp for a 158 dp widget.
                            val showLabel = widthDp <= 0f || labelWidth + 29f + 11f <= widthDp - 16f
                            val pillHeight = 26f * pxPerDp
                            // Without a label the pill is as wide as it is tall, a circle around
                            // the icon.
                            val pillWidth = if (showLabel) (labelWidth + 29f + 11f) * pxPerDp else pillHeight
                            val pillLeft = (copy.width - pillWidth) / 2f
                            // The pill is centered horizontally and sits 8 dp above the image
                            // bottom.
                            val pillBottom = copy.height - 8f * pxPerDp
                            val pillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                            pillPaint.color = 0x8C000000.toInt()
                            val pillTop = pillBottom - pillHeight
                            val pillRadius = pillHeight / 2f
                            canvas.drawRoundRect(
                                RectF(pillLeft, pillTop, pillLeft + pillWidth, pillBottom),
                                pillRadius,
                                pillRadius,
                                pillPaint
                            )
                            val iconSize = (13f * pxPerDp).toInt().coerceAtLeast(1)
                            val iconBitmap = DesktopPresentation.iconBitmap(context, icon, iconSize, Color.WHITE)
                            // With a label the icon sits 11 dp from the pill's left edge; alone it
                            // is centered.
                            val iconLeft = if (showLabel) {
                                11f * pxPerDp + pillLeft
                            } else {
                                (pillWidth - iconSize) / 2f + pillLeft
                            }
                            val iconSizeF = iconSize.toFloat()
                            val iconTop = (pillHeight - iconSizeF) / 2f + pillTop
                            val iconRight = iconLeft + iconSizeF
                            canvas.drawBitmap(
                                iconBitmap,
                                null,
                                RectF(iconLeft, iconTop, iconRight, iconSizeF + iconTop),
                                null
                            )
                            if (showLabel) {
                                val fm = textPaint.fontMetrics
                                canvas.drawText(
                                    label,
                                    pxPerDp * 5f + iconRight,
                                    pillBottom - pillRadius - (fm.ascent + fm.descent) / 2f,
                                    textPaint
                                )
                            }
                            image = copy
                        }
                    }
                    views.setImageViewBitmap(R.id.widgetImage, image)
                }
                is EmptyState -> {
                    val texts = presentation.lines.map { key -> StringResources.localized(context, key as String) }
                    views.setImageViewBitmap(
                        R.id.widgetImage,
                        renderWidgetBitmap(context, appWidgetManager, widgetId, sizeCode, texts, presentation.accentLast)
                    )
                }
            }
            // Only a "bind" presentation whose state needs a credential gets a deep link to that
            // credential, with the bundle and declaration ids URL-encoded.
            if (presentation.title == "bind" && paramsKey != null) {
                val needsCredential = state as? NeedsCredential
                deepLink = if (needsCredential != null) {
                    val bundleId = paramsKey.substringBefore("/")
                    val declId = needsCredential.declId
                    "numable://app/mine?section=credentials&bundle=" + URLEncoder.encode(bundleId, "UTF-8") +
                            "&bind=" + URLEncoder.encode(declId, "UTF-8")
                } else {
                    null
                }
            }
        }
        // A configure intent from the unbound path wins. Otherwise a credential deep link is used
        // if set, else the generic widget intent with the bound key, or no key.
        if (clickIntent == null) {
            clickIntent = deepLink?.let { createViewPendingIntent(context, it) }
                ?: createWidgetPendingIntent(context, boundParams?.key())
        }
        views.setOnClickPendingIntent(R.id.widgetWrapper, clickIntent)
        appWidgetManager.updateAppWidget(widgetId, views)
        return widgetMeta
    }

    @JvmStatic
    fun computeBitmapScale(
        context: Context,
        appWidgetManager: AppWidgetManager?,
        widgetId: Int,
        widthCode: Int,
        maxSize: Float
    ): Float {
        val cacheMetrics = BundleRegistry.sceneForLayout(widthCode)
        val w = (cacheMetrics["width"] as? Number)?.toFloat() ?: 158f
        val h = (cacheMetrics["height"] as? Number)?.toFloat() ?: 158f
        // Widget options may be missing or the lookup may throw; either case leaves sizes at 0,
        // which falls back to a scale of 3.
        val options = appWidgetManager?.let { runCatching { it.getAppWidgetOptions(widgetId) }.getOrNull() }
        val portraitWidth = options?.let {
            max(
                it.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0),
                it.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0)
            )
        } ?: 0
        val portraitHeight = options?.let {
            max(
                it.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0),
                it.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0)
            )
        } ?: 0
        // The scale is the larger of each dimension's min and max option, divided by the scene
        // size and converted to pixels. For 170x170 dp options on a 158x158 scene at density 2.75,
        // that is about 1.076 times 2.75, or 2.96.
        val sizeBasedScale = if (portraitWidth > 0 && portraitHeight > 0) {
            minOf(portraitWidth / w, portraitHeight / h) * context.resources.displayMetrics.density
        } else {
            3f
        }
        val byBudget = sqrt(maxSize / (w * h))
        val cappedBySize = minOf(sizeBasedScale, 3f)
        // The size-based scale is capped at 3 and then compared with the larger of 3 and the
        // budget scale. For the example above, min(2.96, max(3, 8.95)) returns 2.96.
        return minOf(cappedBySize, max(3f, byBudget))
    }

    @JvmStatic
    fun logKind(kind: PageKind, present: String, bid: String?, route: String) {
        Log.i("XBKIND", "[XBKIND] kind=${kind.value} present=$present bundle=$bid route=$route")
    }

    @JvmStatic
    fun parseKind(raw: String?): PageKind {
        // Anything other than the two known strings, including null, is treated as HTML.
        return when (raw) {
            "xpage" -> PageKind.XPAGE
            "form" -> PageKind.FORM
            else -> PageKind.HTML
        }
    }

    @JvmStatic
    fun getCredentialSecret(credId: String?): Map<String, String>? {
        // Returns null when no entry has this id, when its type is not a secret type, or when
        // reading the secret fails or gives null.
        val meta = CredentialStore.listEntries().firstOrNull { it.credId == credId } ?: return null
        if (!isSecretType(meta.type)) return null
        val secret = runCatching { CredentialStore.readSecret(credId) }.getOrNull() ?: return null
        return mapOf("secret" to secret)
    }

    @JvmStatic
    fun parseActionType(raw: String?): HapticType {
        val needle = raw ?: ""
        // Matches enum names ignoring case. Null, empty or unknown input falls back to TAP.
        return HapticType.values().firstOrNull { it.name.equals(needle, ignoreCase = true) } ?: HapticType.TAP
    }

    @JvmStatic
    fun getWidgetSizeFromProvider(providerName: String?): Int {
        return when {
            // These fixed provider names map to fixed codes. Otherwise a name ending in "RenviNiaL"
            // plus two digits plus "WidgetProvider" yields those digits, e.g. 32. Null or any
            // other name gives 22.
            providerName?.endsWith("RenviNiaMiniWidgetProvider") == true -> 11
            providerName?.endsWith("RenviNiaNarrowWidgetProvider") == true -> 21
            providerName?.endsWith("RenviNiaMediumWidgetProvider") == true -> 42
            providerName?.endsWith("RenviNiaLargeWidgetProvider") == true -> 44
            else -> {
                // Searched only after the fixed names fail, and anchored to the end of the name.
                val match = Pattern.compile("RenviNiaL(\\d{2})WidgetProvider$").matcher(providerName ?: "")
                if (match.find()) {
                    // Exactly two digits are captured, so toIntOrNull always succeeds here; the
                    // fallback 22 is only for safety of the nullable group.
                    match.group(1)?.toIntOrNull() ?: 22
                } else {
                    22
                }
            }
        }
    }

    @JvmStatic
    fun getNumberParam(key: String?, params: JsonObject): Number? {
        val element = params.get(key)
        // Only true JSON numbers count; a missing key, null, or a numeric string such as "5" gives
        // null.
        return if (element is JsonPrimitive && element.isNumber) element.asNumber else null
    }

    @JvmStatic
    fun createRecord(type: String, sub: String, data: JsonObject): SyncEnvelope {
        // Unknown types fall back to rankSingleItem.
        val rank = typeRanks[type] ?: rankSingleItem
        return SyncEnvelope(type, sub, rank, "000000000000-0000-0000", null, false, data)
    }

    @JvmStatic
    fun saveWidgetIds(ids: HashSet<String>) {
        // Does nothing when the pending preferences are not available. Otherwise the set is stored
        // as a JSON array under "ids", in the set's iteration order.
        val prefs = PendingIdStore.pendingPrefs ?: return
        val list = ids.toList()
        val data = PendingIdStore.serializer.toJson(list)
        prefs.edit()?.putString("ids", data)?.apply()
    }

    @JvmStatic
    fun getFileLock(file: File): Any {
        // Canonical paths make different spellings of the same file share one lock; if
        // canonicalization throws, the absolute path is used.
        val key = runCatching { file.canonicalPath }.getOrElse { file.absolutePath }
        synchronized(LockedJsonFile.locks) {
            // getOrPut runs under the map's monitor, so concurrent callers for the same path
            // always receive the same lock object.
            return LockedJsonFile.locks.getOrPut(key) { Any() }
        }
    }

    @JvmStatic
    fun getSourceRank(source: String?): Int {
        val normalized = normalizeSource(source)
        // A source that normalizes to null is ranked as "device"; names missing from the table
        // rank 5.
        return SyncConfig.sourceRanks[normalized ?: "device"] ?: 5
    }

    @JvmStatic
    fun getQuotaErrorReason(error: Exception?): String? {
        // Only a CodedException with status 413 is considered, and among those only the two listed
        // codes map to a reason; anything else gives null.
        if (error !is CodedException || error.status != 413) return null
        return when (error.errorCode) {
            "sync_quota" -> "quota"
            "sync_too_large" -> "tooLarge"
            else -> null
        }
    }

    /**
     * Each read builds new handler objects and a new map. The numeric arguments select the
     * behaviour inside ActionDispatcher and PageParamsAction, and the string keys are the action
     * names exposed to pages.
     */
    override val bridgeHandlers: Map<String, Any>
        get() {
            val hostHandlers = ArrayList<Pair<String, Any>>()

            val constHandlers = ActionDispatcher(24)
            hostHandlers.add("xpage.const" to constHandlers)

            val resultHandler = PageParamsAction(1)
            hostHandlers.add("xpage.setState" to resultHandler)

            val patchStateHandlers = ActionDispatcher(25)
            val redrawHandlers = ActionDispatcher(26)
            val redrawPageHandlers = ActionDispatcher(27)
            val reloadHandlers = ActionDispatcher(29)
            val reenterHandlers = ActionDispatcher(28)
            hostHandlers.add("xpage.patchState" to patchStateHandlers)
            hostHandlers.add("xpage.redraw" to redrawHandlers)
            hostHandlers.add("xpage.redrawPage" to redrawPageHandlers)
            hostHandlers.add("xpage.reloadPage" to reloadHandlers)
            hostHandlers.add("xpage.reenterPage" to reenterHandlers)

            val patchHandler = PageParamsAction(0)
            hostHandlers.add("page.setResult" to patchHandler)

            val closeHandlers = ActionDispatcher(23)
            hostHandlers.add("page.close" to closeHandlers)

            val loadingHandlers = ActionDispatcher(18)
            val hideLoadingHandlers = ActionDispatcher(16)
            val toastHandlers = ActionDispatcher(19)
            val hapticHandlers = ActionDispatcher(15)
            val alertHandlers = ActionDispatcher(12)
            val confirmHandlers = ActionDispatcher(13)
            val sheetHandlers = ActionDispatcher(17)
            val keyboardHandlers = ActionDispatcher(14)
            hostHandlers.add("ui.showLoading" to loadingHandlers)
            hostHandlers.add("ui.hideLoading" to hideLoadingHandlers)
            hostHandlers.add("ui.toast" to toastHandlers)
            hostHandlers.add("ui.haptic" to hapticHandlers)
            hostHandlers.add("ui.alert" to alertHandlers)
            hostHandlers.add("ui.confirm" to confirmHandlers)
            hostHandlers.add("ui.presentSheet" to sheetHandlers)
            hostHandlers.add("ui.dismissKeyboard" to keyboardHandlers)

            val focusHandlers = ActionDispatcher(5)
            val blurHandlers = ActionDispatcher(3)
            val setValueHandlers = ActionDispatcher(7)
            val clearHandlers = ActionDispatcher(4)
            val selectAllHandlers = ActionDispatcher(6)
            hostHandlers.add("input.focus" to focusHandlers)
            hostHandlers.add("input.blur" to blurHandlers)
            hostHandlers.add("input.setValue" to setValueHandlers)
            hostHandlers.add("input.clear" to clearHandlers)
            hostHandlers.add("input.selectAll" to selectAllHandlers)

            val openHandlers = ActionDispatcher(8)
            val openForResultHandlers = ActionDispatcher(9)
            hostHandlers.add("nav.open" to openHandlers)
            hostHandlers.add("nav.openForResult" to openForResultHandlers)
            // This key has no namespace prefix, unlike the other entries.
            hostHandlers.add("startPageForResult" to ActionDispatcher(11))

            val updateParamsHandlers = ActionDispatcher(22)
            val refreshHandlers = ActionDispatcher(21)
            val pickHandlers = ActionDispatcher(20)
            hostHandlers.add("widget.updateParams" to updateParamsHandlers)
            hostHandlers.add("widget.refresh" to refreshHandlers)
            hostHandlers.add("widget.pick" to pickHandlers)

            // All keys above are distinct, so toMap keeps every pair; if a key were repeated, the
            // later pair would win.
            return hostHandlers.toMap()
        }
}
