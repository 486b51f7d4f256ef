package cn.dalvovel.xbundleapp

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.text.BreakIterator
import java.util.Collections
import java.util.Locale
import java.util.WeakHashMap

/**
 * Helpers shared by the widget, page and settings screens: the app's language, the privacy
 * consent gate, icons and QR images, small popups and overlays, power settings, feedback posts
 * and the parsing of a few server and bundle values.
 */
@Suppress("UNCHECKED_CAST")
// Open: the drag and drop outcomes (Move, PieceSwap, NoMove, SharedFaInstance) and StyleVariant extend it;
// the helpers stand in its companion.
open class WidgetHelpers { companion object {
    /** The privacy consent version the app asks for (xb_privacy/consentVersion). */
    const val CONSENT_VERSION = 1

    /** The locale tag as the app last started with it. */
    @JvmField var languageTag: String? = null
    /** Set once the app's one-time start work is queued. */
    @JvmField var pending: Boolean = false
    /** Whether the status overlay is being dismissed (mirrors its toggle). */
    @JvmField var dismissing: Boolean = false
    /** The overlay currently shown over a screen, if any. */
    @JvmField var overlayView: View? = null

    private val openPopups: MutableSet<Dialog> = Collections.newSetFromMap(WeakHashMap())
    private val io = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // ---- language ----

    @JvmStatic fun resolveLocale(context: Context?): String = I18nUtils.getLocale(context)
    @JvmStatic fun resolveLocaleTag(context: Context?): String = I18nUtils.getLocale(context)
    @JvmStatic fun localeTag(context: Context?): String = I18nUtils.getLocale(context)
    @JvmStatic fun languageTag(context: Context?): String = I18nUtils.getLocale(context)
    @JvmStatic fun resolveLang(context: Context?): String = I18nUtils.getLocale(context)
    @JvmStatic fun isEnglish(context: Context?): Boolean = I18nUtils.getLocale(context).startsWith("en")
    /** A bundle's base language when it names none. */
    @JvmStatic fun defaultLang(lang: String?): String = I18nUtils.normalizeLocale(lang)

    @JvmStatic fun resolveI18n(field: String, locale: String?, baseLang: String?, entry: Map<*, *>?): String =
        I18nUtils.resolveI18nString(field, locale, baseLang, entry)

    /** A text given either plainly or as locale tag → text, in locale. */
    @JvmStatic fun resolve(value: Any?, locale: String?): String = when (value) {
        is String -> value
        is Map<*, *> -> I18nUtils.resolveI18nStringNamed("text", locale, null, mapOf("text" to value))
            .ifEmpty { (value["zh-CN"] ?: value["en-US"] ?: value.values.firstOrNull { it is String }) as? String ?: "" }
        else -> value?.toString() ?: ""
    }

    /** A board's name; an unnamed board gets the default name. */
    @JvmStatic fun localizeName(board: Board, context: Context): String = boardLabel(board.boardName, context)

    @JvmStatic fun boardLabel(name: String?, context: Context): String =
        if (name.isNullOrBlank()) StringResources.get(context, "dash.board.default").replace("{name}", StringResources.get(context, "share.myDashboard"))
        else name

    /**
     * Whether a bundle can be used as installed: its manifest passes the app's gate and, for a
     * shared copy, its share was not revoked.
     */
    @JvmStatic fun isReadyToUse(bundle: BundleInfo): Boolean =
        BundleRegistry.isAllowed(bundle.bundleId) &&
            !(bundle.origin == BundleOrigin.SHARED && java.io.File(bundle.dir, ".revoked").exists())

    // ---- consent ----

    /** True until the user has accepted the current privacy notice. */
    @JvmStatic fun needsPrivacyConsent(context: Context): Boolean =
        context.getSharedPreferences("xb_privacy", 0).getInt("consentVersion", 0) < CONSENT_VERSION

    /** The privacy consent prompt: accept runs onAccept, decline runs onDecline. */
    @JvmStatic fun showPopup(activity: Activity, onAccept: Any?, onDecline: Any?) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(StringResources.get(activity, "login.privacy"))
            .setMessage(StringResources.get(activity, "login.consentPrefix") + StringResources.get(activity, "login.terms") +
                StringResources.get(activity, "login.consentAnd") + StringResources.get(activity, "login.privacy"))
            .setCancelable(false)
            .setPositiveButton(StringResources.get(activity, "common.ok")) { _, _ -> ExpiryBase.runCallback(onAccept) }
            .setNegativeButton(StringResources.get(activity, "common.cancel")) { _, _ -> ExpiryBase.runCallback(onDecline) }
            .create()
        dialog.setOnDismissListener { openPopups.remove(dialog) }
        openPopups.add(dialog)
        dialog.show()
    }

    @JvmStatic fun dismissAllPopups() {
        for (d in openPopups.toList()) runCatching { d.dismiss() }
        openPopups.clear()
    }

    // ---- numbers and text ----

    @JvmStatic fun toInt(value: Any?): Int = when (value) {
        is Number -> value.toInt()
        is String -> value.trim().toDoubleOrNull()?.toInt() ?: 0
        else -> 0
    }

    /** User-perceived characters (emoji and combined marks count once). */
    @JvmStatic fun countGraphemes(text: CharSequence?): Int {
        if (text.isNullOrEmpty()) return 0
        val it = BreakIterator.getCharacterInstance()
        it.setText(text.toString())
        var n = 0
        while (it.next() != BreakIterator.DONE) n++
        return n
    }

    /** Shows how many characters were typed. */
    @JvmStatic fun setCountText(view: TextView, text: CharSequence?) {
        view.text = countGraphemes(text).toString()
    }

    /** "5 分钟" / "5 min" style text for a duration in seconds. */
    @JvmStatic fun formatDuration(context: Context, seconds: Int): String = when {
        seconds < 60 -> if (isEnglish(context)) "$seconds s" else "$seconds 秒"
        seconds < 3600 -> if (isEnglish(context)) "${seconds / 60} min" else "${seconds / 60} 分钟"
        else -> if (isEnglish(context)) "${seconds / 3600} h" else "${seconds / 3600} 小时"
    }

    /** "a=1&b=x%20y" → {a: 1, b: x y}; empty parts are skipped. */
    @JvmStatic fun parseQueryParams(query: String?): Map<String, String> {
        val out = LinkedHashMap<String, String>()
        if (query.isNullOrEmpty()) return out
        for (part in query.removePrefix("?").split('&')) {
            if (part.isEmpty()) continue
            val k = Uri.decode(part.substringBefore('='))
            val v = if (part.contains('=')) Uri.decode(part.substringAfter('=')) else ""
            if (k.isNotEmpty()) out[k] = v
        }
        return out
    }

    /** A map's values as text (numbers without ".0"); a non-map gives an empty map. */
    @JvmStatic fun parseStringMapValues(value: Any?): Map<String, String> {
        val out = LinkedHashMap<String, String>()
        (value as? Map<*, *>)?.forEach { (k, v) -> if (k != null && v != null) out[k.toString()] = RuleNormalizer.valueToString(v) }
        return out
    }

    /** The key feedback goes under: "bundleId/widgetId", or the bundle id alone. */
    @JvmStatic fun targetKey(bundleId: String, widgetId: String?): String =
        if (widgetId.isNullOrEmpty()) bundleId else "$bundleId/$widgetId"

    /** A widget's click URL with {param} filled from the item's params (URL-encoded). */
    @JvmStatic fun expandUrlTemplate(context: Context, url: String, item: DashItem?): String {
        val params = item?.params ?: emptyMap()
        return Regex("\\{([A-Za-z0-9_.-]+)\\}").replace(url) { m ->
            when (val key = m.groupValues[1]) {
                "locale" -> resolveLocale(context)
                else -> params[key]?.let { Uri.encode(it) } ?: ""
            }
        }
    }

    // ---- images ----

    /**
     * A named icon (a drawable "ic_xb_<name>" or "ic_<name>" when the app has one, else a drawn
     * glyph for the common names, else the name's first letter) in color at size px.
     */
    @JvmStatic fun createIconBitmap(context: Context, name: String, size: Int, color: Int): Bitmap {
        val px = size.coerceAtLeast(1)
        val bmp = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val res = context.resources
        val id = listOf("ic_xb_", "ic_").map { res.getIdentifier(it + name.replace('-', '_'), "drawable", context.packageName) }.firstOrNull { it != 0 } ?: 0
        if (id != 0) {
            val d = context.getDrawable(id)
            if (d != null) {
                d.setBounds(0, 0, px, px)
                d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
                d.draw(canvas)
                return bmp
            }
        }
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color; style = Paint.Style.STROKE; strokeWidth = px / 10f; strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
        }
        val s = px.toFloat(); val a = s * 0.22f; val b = s * 0.78f; val c = s / 2
        when (name) {
            "plus" -> { canvas.drawLine(c, a, c, b, p); canvas.drawLine(a, c, b, c, p) }
            "x", "close" -> { canvas.drawLine(a, a, b, b, p); canvas.drawLine(b, a, a, b, p) }
            "check" -> canvas.drawPath(Path().apply { moveTo(a, c); lineTo(s * 0.42f, b); lineTo(b, a) }, p)
            "caret-left" -> canvas.drawPath(Path().apply { moveTo(s * 0.62f, a); lineTo(s * 0.36f, c); lineTo(s * 0.62f, b) }, p)
            "caret-right" -> canvas.drawPath(Path().apply { moveTo(s * 0.38f, a); lineTo(s * 0.64f, c); lineTo(s * 0.38f, b) }, p)
            "caret-down" -> canvas.drawPath(Path().apply { moveTo(a, s * 0.38f); lineTo(c, s * 0.64f); lineTo(b, s * 0.38f) }, p)
            "caret-up" -> canvas.drawPath(Path().apply { moveTo(a, s * 0.62f); lineTo(c, s * 0.36f); lineTo(b, s * 0.62f) }, p)
            "dots-three" -> { p.style = Paint.Style.FILL; for (x in listOf(a, c, b)) canvas.drawCircle(x, c, s / 14f, p) }
            "rows" -> for (y in listOf(s * 0.3f, c, s * 0.7f)) canvas.drawLine(a, y, b, y, p)
            "squares-four" -> { val g = s * 0.06f; for (x in listOf(a, c + g)) for (y in listOf(a, c + g)) canvas.drawRect(x, y, x + (c - a - g), y + (c - a - g), p) }
            else -> {
                p.style = Paint.Style.FILL; p.textAlign = Paint.Align.CENTER; p.textSize = s * 0.6f
                canvas.drawText(name.take(1).uppercase(Locale.ROOT), c, c - (p.descent() + p.ascent()) / 2, p)
            }
        }
        return bmp
    }

    @JvmStatic fun iconBitmap(context: Context, name: String, size: Int, color: Int): Bitmap = createIconBitmap(context, name, size, color)
    @JvmStatic fun drawIcon(context: Context, name: String, size: Int, color: Int): Bitmap = createIconBitmap(context, name, size, color)

    /** Renders a widget's preview off the main thread and shows it in the image view. */
    suspend fun loadPreview(preview: ImageView, activity: Activity, ref: String, item: Any?) {
        val params = HashMap<String, Any?>((item as? DashItem)?.params ?: emptyMap<String, String>())
        params["_preview"] = "1"
        val bitmap = kotlinx.coroutines.withContext(Dispatchers.IO) {
            runCatching { BannerRenderer.renderCanvasDefaults(activity, ref, params) }.getOrNull()
        } ?: return
        kotlinx.coroutines.withContext(Dispatchers.Main) { preview.setImageBitmap(bitmap) }
    }

    /** A black-on-white QR code of the payload, size px square; null when it can't be encoded. */
    @JvmStatic fun createQrCode(size: Int, payload: String): Bitmap? = runCatching {
        val matrix = QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1))
        val pixels = IntArray(matrix.width * matrix.height) { i -> if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE }
        Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }.getOrNull()

    /** Tints the icon of key: the accent when it is the selected one, muted otherwise. */
    @JvmStatic fun updateIconTint(selected: M4.r_2, activity: Activity, builder: FormViewBuilder, key: String?, icons: HashMap<*, *>) {
        val icon = icons[key] as? ImageView ?: return
        val dark = ThemeColors.themeMode(activity) == "dark"
        val on = selected.a == key
        icon.setColorFilter(Color.parseColor(if (on) (if (dark) "#6FE8BE" else "#128F66") else (if (dark) "#8E939B" else "#6B7280")))
    }

    /** Redraws a toggle: filled accent with a check when on, outlined when off. */
    @JvmStatic fun applyStatusBackground(frame: FrameLayout, icon: ImageView, on: M4.m_2, size: Float, dark: Boolean) {
        val bg = GradientDrawable().apply {
            cornerRadius = size / 2
            if (on.a) setColor(Color.parseColor(if (dark) "#6FE8BE" else "#128F66"))
            else { setColor(Color.TRANSPARENT); setStroke((size / 12).toInt().coerceAtLeast(1), Color.parseColor(if (dark) "#8E939B" else "#9CA3AF")) }
        }
        frame.background = bg
        icon.visibility = if (on.a) View.VISIBLE else View.INVISIBLE
        if (on.a) icon.setImageBitmap(createIconBitmap(frame.context, "check", (size * 0.7f).toInt(), Color.WHITE))
    }

    // ---- overlays and panels ----

    /**
     * Switches a two-state panel to state (1 or 2) when it is not already in it: the state holder
     * takes the new value, the "expanded" flag follows it, and the callback held in callback runs.
     */
    @JvmStatic fun renderIfChanged(expanded: M4.m_2, state: M4.p_2, callback: M4.r_2, newState: Int) {
        if (state.a == newState) return
        state.a = newState
        expanded.a = newState == 2
        ExpiryBase.runCallback(callback.a)
    }

    /** Fades the overlay root out once and removes it from the content root; scrim and panel go with it. */
    @JvmStatic fun dismissOverlay(done: kotlin.jvm.internal.Ref.BooleanRef, current: kotlin.jvm.internal.Ref.ObjectRef<*>, scrim: View?, panel: FrameLayout, root: FrameLayout?, overlayRoot: FrameLayout, onDone: Any?) {
        if (done.element) return
        done.element = true
        (current as kotlin.jvm.internal.Ref.ObjectRef<Any?>).element = null
        removeOverlay(scrim, panel, root, overlayRoot, onDone)
    }

    @JvmStatic fun dismissOverlay(done: M4.m_2, current: M4.r_2, scrim: View?, panel: FrameLayout, root: FrameLayout?, overlayRoot: FrameLayout, onDone: Any?) {
        if (done.a) return
        done.a = true
        current.a = null
        removeOverlay(scrim, panel, root, overlayRoot, onDone)
    }

    private fun removeOverlay(scrim: View?, panel: FrameLayout, root: FrameLayout?, overlayRoot: FrameLayout, onDone: Any?) {
        if (overlayView === overlayRoot) overlayView = null
        overlayRoot.animate().alpha(0f).setDuration(180L).withEndAction {
            root?.removeView(overlayRoot)
            ExpiryBase.runCallback(onDone)
        }.start()
    }

    /** Slides a sheet down and fades its panel, once; then runs the completion. */
    @JvmStatic fun dismissPopupAnimated(completion: Any?, done: M4.m_2, dismissed: M4.r_2, panel: FrameLayout, sheet: View) {
        if (done.a) return
        done.a = true
        sheet.animate().translationY(sheet.height.toFloat()).setDuration(220L).start()
        panel.animate().alpha(0f).setDuration(220L).setListener(ui.backnav.SwitchAnimatorListener(5, {
            (panel.parent as? ViewGroup)?.removeView(panel)
            dismissed.a = true
            ExpiryBase.runCallback(completion)
        })).start()
    }

    /** A row: label, a bar as long as the refresh spacing allows, and the spacing as text. */
    @JvmStatic fun createProgressRow(activity: Activity, builder: FormViewBuilder, label: String, seconds: Int, windowed: Boolean, pro: Boolean): View {
        val d = activity.resources.displayMetrics.density
        val dark = ThemeColors.themeMode(activity) == "dark"
        val row = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL; gravity = android.view.Gravity.CENTER_VERTICAL; setPadding(0, (8 * d).toInt(), 0, (8 * d).toInt()) }
        row.addView(TextView(activity).apply { text = label; setTextColor(Color.parseColor(if (dark) "#F3F4F6" else "#0E1116")) }, LinearLayout.LayoutParams((56 * d).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        // Shorter spacing gives a longer bar: 60 s fills it, 300 s a fifth.
        val fill = (60f / seconds.coerceAtLeast(60)).coerceIn(0.05f, 1f)
        val track = FrameLayout(activity).apply { background = GradientDrawable().apply { cornerRadius = 3 * d; setColor(Color.parseColor(if (dark) "#262A31" else "#E4E7EC")) } }
        val bar = View(activity).apply { background = GradientDrawable().apply { cornerRadius = 3 * d; setColor(Color.parseColor(if (pro) "#128F66" else "#9CA3AF")) } }
        track.addView(bar, FrameLayout.LayoutParams(0, (6 * d).toInt()))
        track.post { bar.layoutParams = bar.layoutParams.apply { width = (track.width * fill).toInt() } }
        row.addView(track, LinearLayout.LayoutParams(0, (6 * d).toInt(), 1f))
        val text = formatDuration(activity, seconds) + if (windowed) " *" else ""
        row.addView(TextView(activity).apply { this.text = text; setPadding((8 * d).toInt(), 0, 0, 0); setTextColor(Color.parseColor(if (dark) "#8E939B" else "#6B7280")) })
        return row
    }

    /** The system bar insets of the activity's window; none while watch mode hides the bars. */
    @JvmStatic fun getSystemInsets(activity: Activity, watchActive: Boolean): Edges {
        if (watchActive) return Edges(0, 0, 0, 0)
        val insets = activity.window?.decorView?.rootWindowInsets ?: return Edges(0, 0, 0, 0)
        return if (Build.VERSION.SDK_INT >= 30) {
            val i = insets.getInsets(WindowInsets.Type.systemBars())
            Edges(i.left, i.top, i.right, i.bottom)
        } else {
            @Suppress("DEPRECATION")
            Edges(insets.systemWindowInsetLeft, insets.systemWindowInsetTop, insets.systemWindowInsetRight, insets.systemWindowInsetBottom)
        }
    }

    // ---- device ----

    /** The device's user-visible name, else its model. */
    @JvmStatic fun getDeviceName(context: Context): String =
        runCatching { Settings.Global.getString(context.contentResolver, "device_name") }.getOrNull()?.takeIf { it.isNotBlank() }
            ?: listOf(Build.MANUFACTURER, Build.MODEL).filter { !it.isNullOrBlank() }.joinToString(" ").ifBlank { "Android" }

    /** "tv", "tablet" or "phone". */
    @JvmStatic fun deviceClass(context: Context): String {
        val cfg = context.resources.configuration
        return when {
            (cfg.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION -> "tv"
            cfg.smallestScreenWidthDp >= 600 -> "tablet"
            else -> "phone"
        }
    }

    @JvmStatic fun canQueryNetwork(context: Context): Boolean {
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Device and app facts attached to feedback when the user allows it. */
    @JvmStatic fun collectDiagnostics(activity: Activity): JSONObject = JSONObject().apply {
        put("platform", "android")
        put("os", Build.VERSION.RELEASE)
        put("sdk", Build.VERSION.SDK_INT)
        put("model", Build.MODEL)
        put("brand", Build.BRAND)
        put("device", deviceClass(activity))
        put("locale", resolveLocale(activity))
        put("appVersion", runCatching { activity.packageManager.getPackageInfo(activity.packageName, 0).versionName }.getOrNull() ?: "")
        put("network", canQueryNetwork(activity))
        put("backgroundRestricted", isBackgroundRestricted(activity))
        put("batteryExempt", isIgnoringBatteryOptimizations(activity))
    }

    @JvmStatic fun isBackgroundRestricted(context: Context): Boolean =
        Build.VERSION.SDK_INT >= 28 && (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.isBackgroundRestricted == true

    @JvmStatic fun isBackgroundRestricted2(context: Context): Boolean = isBackgroundRestricted(context)

    @JvmStatic fun isIgnoringBatteryOptimizations(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isIgnoringBatteryOptimizations(context.packageName) == true

    /**
     * Checks the battery exemption again shortly after returning from settings: a one-argument callback gets the
     * state (the power screen shows on or off); any other runs once it is granted.
     */
    @JvmStatic fun scheduleBatteryCheck(context: Context, handler: Handler, confirmed: Any?) {
        handler.postDelayed({
            val granted = isIgnoringBatteryOptimizations(context)
            if (confirmed is L4.l_2) confirmed.g(granted) else if (granted) ExpiryBase.runCallback(confirmed)
        }, 600L)
    }

    private fun startFirst(context: Context, vararg intents: Intent): Boolean {
        for (i in intents) {
            try {
                if (context !is Activity) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(i)
                return true
            } catch (e: ActivityNotFoundException) {
            } catch (e: SecurityException) {
            }
        }
        return false
    }

    @JvmStatic fun openAppDetailsSettings(context: Context) {
        startFirst(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName)))
    }

    @JvmStatic fun openBatteryOptimizationSettings(context: Context) {
        val opened = startFirst(context,
            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.packageName)),
            Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
        if (!opened) openAppDetailsSettings(context)
    }

    /** The maker's auto-start screen where one is known, else the app's details. */
    @JvmStatic fun openAutoStartSettings(context: Context) {
        val comps = listOf(
            "com.huawei.systemmanager" to "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
            "com.miui.securitycenter" to "com.miui.permcenter.autostart.AutoStartManagementActivity",
            "com.coloros.safecenter" to "com.coloros.safecenter.permission.startup.StartupAppListActivity",
            "com.vivo.permissionmanager" to "com.vivo.permissionmanager.activity.BgStartUpManagerActivity",
        ).map { (pkg, cls) -> Intent().setClassName(pkg, cls) }
        if (!startFirst(context, *comps.toTypedArray())) openAppDetailsSettings(context)
    }

    /** Power settings for widgets: the battery exemption first, then background and auto-start. */
    @JvmStatic fun openPowerSettings(context: Context) {
        if (!isIgnoringBatteryOptimizations(context)) openBatteryOptimizationSettings(context)
        else if (isBackgroundRestricted(context)) openAppDetailsSettings(context)
        else openAutoStartSettings(context)
    }

    /** Back to the home screen's dashboard tab. */
    @JvmStatic fun openDashboard(activity: Activity) {
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("tab", "dashboard")
        activity.startActivity(intent)
    }

    // ---- server values ----

    /** A credential preset entry of baked.json; null without a type. */
    @JvmStatic fun parseOAuthProvider(key: String, map: Map<*, *>): CredentialPreset? {
        val type = map["type"] as? String ?: return null
        val fields = ArrayList<CredentialPresetField>()
        (map["fields"] as? List<*>)?.forEach { f ->
            val m = f as? Map<*, *> ?: return@forEach
            val fk = m["key"] as? String ?: return@forEach
            fields += CredentialPresetField(fk, m["secret"] as? Boolean ?: false, m["label"] as? Map<*, *> ?: emptyMap<String, Any?>(),
                m["placeholder"] as? Map<*, *> ?: emptyMap<String, Any?>(), m["format"] as? String)
        }
        val exchange = (map["exchange"] as? Map<*, *>)?.let { TokenRequest(it["tokenUrl"] as? String, it["grantType"] as? String) }
        return CredentialPreset(key, type, (map["algo"] ?: map["algorithm"]) as? String, fields,
            map["jwtHeader"] as? Map<*, *>, map["claims"] as? Map<*, *>,
            (map["defaultHosts"] ?: map["hosts"]) as? List<*> ?: emptyList<Any?>(),
            map["authorizeUrl"] as? String, map["tokenUrl"] as? String, map["scopes"] as? List<*> ?: emptyList<Any?>(),
            map["clientId"] as? String, map["pkce"] as? Boolean ?: false, map["redirectUri"] as? String, exchange)
    }

    /** The similar wishes the server returns with a submitted wish, as maps; null when none. */
    @JvmStatic fun parseNearbyResponse(value: Any?): List<Map<String, Any?>>? {
        val arr = when (value) {
            is JSONArray -> value
            is JSONObject -> value.optJSONArray("near") ?: value.optJSONArray("items")
            else -> null
        } ?: return null
        val out = ArrayList<Map<String, Any?>>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            out += o.keys().asSequence().associateWith { k -> o.opt(k).takeIf { it != JSONObject.NULL } }
        }
        return out
    }

    /** Marks a credential the service refused (invalid) until it is connected again; its bundles hear of it. */
    @JvmStatic fun invalidateCredential(credId: String) {
        runCatching {
            val marked = synchronized(CredentialStore.lock) {
                CredentialStore.load()
                CredentialStore.model.entries.firstOrNull { it.credId == credId && it.invalid != true }?.also { it.invalid = true; CredentialStore.save() }
            }
            if (marked != null) CredentialStore.notifyChanged(CredentialStore.bindingsFor(credId).map { (it as x4.f_2).a as String }.toSet())
        }.onFailure { Log.w("XBCRED", "invalidate $credId: $it") }
    }

    /**
     * Sends feedback (bug report or wish) to the server's /feedback; onResult gets the outcome on
     * the main thread.
     */
    @JvmStatic fun submitFeedback(
        context: Context, action: String, body: String?, category: String?, diagnostics: JSONObject?,
        target: FeedbackTarget?, extra: JSONObject?, contact: String?, requestId: String?, wishInfo: Any?, onResult: Any?,
    ) {
        val json = JSONObject().apply {
            put("action", action)
            body?.let { put("body", it) }
            category?.let { put("category", it) }
            diagnostics?.let { put("diagnostics", it) }
            target?.let { put("target", JSONObject().put("bundle", it.bundle).put("widget", it.widget)) }
            extra?.let { put("extra", it) }
            contact?.let { put("contact", it) }
            requestId?.let { put("requestId", it) }
            wishInfo?.let { put("wish", if (it is Map<*, *>) JSONObject(it) else it) }
        }
        post(context, action, json, onResult)
    }

    /** Sends a wish request built from the wish sheet to /feedback; the wish's text comes first, as in submitFeedback. */
    @JvmStatic fun submitRequest(
        context: Context, action: String, body: String?, category: String?, target: FeedbackTarget?, diagnostics: JSONObject?,
        extras: JSONObject?, wishType: String?, contact: String?, clientInfo: Any?, onResult: Any?,
    ) {
        val json = JSONObject().apply {
            put("action", action)
            category?.let { put("category", it) }
            body?.let { put("body", it) }
            target?.let { put("target", JSONObject().put("bundle", it.bundle).put("widget", it.widget)) }
            diagnostics?.let { put("diagnostics", it) }
            extras?.let { put("extra", it) }
            wishType?.let { put("wishType", it) }
            contact?.let { put("contact", it) }
            clientInfo?.let { put("client", if (it is Map<*, *>) JSONObject(it) else it) }
        }
        post(context, action, json, onResult)
    }

    private fun post(context: Context, action: String, json: JSONObject, onResult: Any?) {
        val app = context.applicationContext
        io.launch {
            submitFeedbackTask(AuthSession.getJwt(app), json, resolveLocale(app), action, app) { r ->
                (onResult as? Function1<LoadResult, *>)?.invoke(r)
            }
        }
    }
} }
