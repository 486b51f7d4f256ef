/*
 * Routes a URL string to the right handler based on its scheme. classify trims the URL, reads the
 * scheme, and returns a kind: an in-app route, an internal page, an external app or a blocked
 * scheme. navigate then sends each kind to its handler. External app launches go through
 * confirmAndOpenScheme, which checks for a recent gesture, then a per-bundle grant stored in the
 * "xb_nav_grants" preferences, then a confirm dialog. openExternalPage is a separate path for
 * links clicked inside a page, and it also accepts intent: URIs once they are cleaned.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.UUID
import kotlin.coroutines.resume

/**
 * 外部导航：按 scheme 把一条 URL 分档落地：
 *   ① / 开头的路径或 numable:/renvinia: → 应用内路由
 *   ② 其它 scheme → 经确认后以 ACTION_VIEW 唤起外部 App
 *   ③ 黑名单 scheme（javascript/file/data/intent/about/blob）→ 一律拒，只记日志
 *   ④ http(s):// → 内部页承载
 */
object ExternalNavigator {

    /** scheme 前缀：^([A-Za-z][A-Za-z0-9+.-]*): */
    val SCHEME_PATTERN = Regex("^([A-Za-z][A-Za-z0-9+.-]*):")
    /** 危险 scheme 黑名单。 */
    val BLOCKED_SCHEMES = setOf("javascript", "file", "data", "intent", "about", "blob")

    /** 超长 URL 仅展示用截断：前 64 字符 + 省略号 + 后 24 字符。 */
    fun abbreviateUrl(url: String): String =
        if (url.length <= 96) url else url.take(64) + "…" + url.takeLast(24)

    /**
     * navigate returns nothing. The external-app branch starts its coroutine and returns at once,
     * so callers never see "denied" or "opened". Blank or unparseable URLs fall to the empty
     * branch and are dropped with no log.
     */
    @JvmStatic fun navigate(ctx: Context, url: String, bundleId: String, playback: Any?) {
        when (val kind = classify(url)) {
            SentinelKind.SECOND -> HomeNavigator.handleUrl(ctx, url, bundleId)
            SentinelKind.FOURTH -> openInternalPage(ctx, url, bundleId)
            is ExternalApp -> openAppScheme(ctx, url, kind.scheme, bundleId, playback, forceConfirm = false)
            SentinelKind.FIRST -> logBlockedScheme(url)
            SentinelKind.THIRD -> {}
        }
    }

    /**
     * Examples of the order of checks: " Numable:x " trims to a scheme of "numable", which is an
     * in-app route. "mailto:a" becomes ExternalApp("mailto"). "example.com" has no colon, so it
     * returns THIRD. "localhost:8080" matches the pattern, so it becomes ExternalApp("localhost").
     */
    @JvmStatic fun classify(url: String): ExpiryBase {
        val s = url.trim()
        if (s.isEmpty()) return SentinelKind.THIRD
        if (s.startsWith("/")) return SentinelKind.SECOND   // ① 以 / 开头的路径 = 应用内路由
        val m = SCHEME_PATTERN.find(s) ?: return SentinelKind.THIRD
        // The scheme is lowercased before comparison, so "HTTPS:" and "JavaScript:" hit the same
        // branches as their lowercase forms.
        val scheme = m.groupValues[1].lowercase()
        return when {
            scheme == "numable" || scheme == "renvinia" -> SentinelKind.SECOND  // ① 应用内路由
            scheme == "http" || scheme == "https" -> SentinelKind.FOURTH     // ④ 内部页承载
            // ③ 黑名单
            scheme in BLOCKED_SCHEMES -> SentinelKind.FIRST
            else -> ExternalApp(scheme) // ② 外部 App，ACTION_VIEW 唤起
        }
    }

    @JvmStatic fun logBlockedScheme(url: String) {
        Log.w("ExternalNav", "危险 scheme 一律拒(§C 黑名单): $url")
    }

    /** 外部页 intent: 的 data scheme 拒表：黑名单外加应用内部 scheme。 */
    val BLOCKED_PAGE_SCHEMES =
        setOf("javascript", "file", "data", "intent", "about", "blob", "numable", "renvinia", "content", "android-app")

    /**
     * 外部页里的跳转拦截：intent: 先解析成 Intent（去掉组件/selector/flags，拒绝指回本应用或 data scheme
     * 在拒表中的），其它 URL 直接 ACTION_VIEW。打开前统一弹确认框，目标未装时若有 http(s) 的
     * browser_fallback_url 则交给 [openApp] 回落。返回 "denied" / "opened" / "fallback" / "no-handler"。
     */
    suspend fun openExternalPage(ctx: PageActivity, url: String, pkg: String, openApp: ((String) -> Unit)?): String {
        // The prefix check runs on the trimmed, lowercased URL. Intent.parseUri below still
        // receives the original string.
        val isIntent = url.trim().lowercase().startsWith("intent:")
        var parsed: Triple<Intent, String, String?>? = null
        if (isIntent) {
            val intent = try {
                Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            } catch (_: Exception) {
                null
            }
            if (intent != null) {
                // Adding CATEGORY_BROWSABLE and clearing the component, selector and flags stops a
                // page from naming an exact component or passing launch flags. Only activities
                // that accept browsable links can resolve the intent.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null; intent.selector = null
                intent.flags = 0
                // 指回本应用的 intent 不放行
                if (intent.`package` != ctx.packageName) {
                    val dataScheme = intent.data?.scheme?.lowercase()
                    // An intent with no data URI passes. Otherwise its scheme is checked against
                    // BLOCKED_PAGE_SCHEMES, which also rejects content: and the app's own route
                    // schemes.
                    if (dataScheme == null || !BLOCKED_PAGE_SCHEMES.contains(dataScheme)) {
                        var fallbackUrl = intent.getStringExtra("browser_fallback_url")
                        intent.removeExtra("browser_fallback_url")
                        if (fallbackUrl == null || !fallbackUrl.startsWith("http://") && !fallbackUrl.startsWith("https://")) {
                            fallbackUrl = null
                        }
                        val builder = StringBuilder()
                        // The confirm target is the data URI, or the raw URL if there is none,
                        // plus the target package on a second line when one is set.
                        builder.append(intent.data?.toString() ?: url)
                        val targetPackage = intent.`package`
                        if (targetPackage != null) {
                            builder.append("\n")
                            builder.append(targetPackage)
                        }
                        val target = builder.toString()
                        parsed = Triple(intent, target, fallbackUrl)
                    }
                }
            }
        }
        // One branch covers a parse failure, a self-targeting intent and a blocked data scheme.
        // Each of these shows the no-handler toast and never reaches the dialog.
        if (isIntent && parsed == null) {
            Log.w("ExternalNav", "intent:// 解析被拒(定向自身 / data scheme 在拒表 / 语法错): $url")
            Toaster.showMessageDefault(ctx, StringResources.getString(ctx, "nav_scheme_no_handler"))
            return "denied"
        }
        // 统一确认框，携站点域名与目标
        val allowed = suspendCancellableCoroutine<Boolean> { cont ->
            val text = StringResources.getString(ctx, "nav_scheme_confirm_body_site").replace("{host}", pkg) +
                "\n" + abbreviateUrl(parsed?.second ?: url)
            // The dialog callbacks resume the coroutine with false for cancel or true for allow.
            // The coroutine stays suspended until one of them fires.
            DialogViewsKt.showConfirmDialog(ctx, StringResources.getString(ctx, "nav_scheme_confirm_title"), text,
                StringResources.getString(ctx, "common.cancel"), StringResources.getString(ctx, "nav_scheme_confirm_allow"),
                false, true, emptyList<Any>(), false, L4.a_2 { cont.resume(false) }, null, L4.a_2 { cont.resume(true) }, 0)
        }
        if (!allowed) {
            Log.i("ExternalNav", "用户拒绝外部页打开应用 (site=$pkg): $url")
            return "denied"
        }
        return try {
            // Every Exception is caught here, not only ActivityNotFoundException. Any launch
            // failure goes to the fallback or no-handler branch.
            ctx.startActivity(parsed?.first ?: Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            "opened"
        } catch (_: Exception) {
            // 目标未装：有 browser_fallback_url 则回落
            val fallbackUrl = parsed?.third
            // A fallback is used only when the parsed intent carried a valid http(s)
            // browser_fallback_url and the caller supplied openApp. Plain URLs never fall back.
            if (fallbackUrl != null && openApp != null) {
                Log.i("ExternalNav", "目标未装,回落 browser_fallback_url: $fallbackUrl")
                openApp(fallbackUrl)
                "fallback"
            } else {
                Toaster.showMessageDefault(ctx, StringResources.getString(ctx, "nav_scheme_no_handler"))
                "no-handler"
            }
        }
    }

    @JvmStatic fun openAppScheme(ctx: Context, url: String, scheme: String, bundleId: String?, playback: Any?, forceConfirm: Boolean) {
        // The coroutine runs on the main dispatcher because it shows dialogs and starts
        // activities. The returned string is discarded.
        CoroutineScope(Dispatchers.Main).launch {
            confirmAndOpenScheme(ctx, url, scheme, bundleId, playback, forceConfirm)
        }
    }

    /**
     * 唤起外部 App：未强制时要求近 10000ms 内有用户手势；bundle 已授权过该 scheme 则直接打开，
     * 否则弹确认框，允许后记入授权表。返回 "denied" / "opened" / "no-handler"。
     */
    suspend fun confirmAndOpenScheme(
        ctx: Context,
        url: String,
        scheme: String,
        bundleId: String?,
        playback: Any?,
        forceConfirm: Boolean,
    ): String {
        if (!forceConfirm) {
            // The gesture check passes when playback is playing, or when its position is positive
            // and within 10000 of elapsedRealtime. For example, position 5000 at elapsedRealtime
            // 12000 gives 7000, which passes. At elapsedRealtime 16000 the gap is 11000, which is
            // denied.
            val activation = playback as? Playback
            val hasGesture = activation != null && (activation.isPlaying() ||
                activation.position > 0L && SystemClock.elapsedRealtime() - activation.position <= 10000L)
            if (!hasGesture) {
                Log.w("ExternalNav", "无用户手势(或超 10000ms 激活窗),拒直启: $url")
                return "denied"
            }
        }
        val lowerScheme = scheme.lowercase()
        // Grants are stored per bundle as a string set keyed by bundleId. A null bundleId or a
        // missing appContext counts as not granted, so the dialog is shown.
        val alreadyGranted = bundleId != null &&
            XbApp.appContext?.getSharedPreferences("xb_nav_grants", Context.MODE_PRIVATE)
                ?.getStringSet(bundleId, null)?.contains(lowerScheme.lowercase()) == true
        if (!alreadyGranted) {
            // Only an Activity can host the confirm dialog. When there is no grant and no
            // Activity, the launch is refused rather than opened silently.
            val activity = ctx as? Activity
            if (activity == null) {
                Log.w("ExternalNav", "无确认弹窗承载(ctx 非 Activity),拒直启: $url")
                return "denied"
            }
            val allowed = suspendCancellableCoroutine<Boolean> { cont ->
                // 应用名：优先用已安装 Bundle 的名字，否则用通用词
                val name = bundleId?.let { BundleRegistry.findBundle(it) }?.let { ExpiryBase.displayName(it, activity) }
                    ?: StringResources.getString(activity, "nav_scheme_confirm_generic_name")
                val body = StringResources.getString(activity, "nav_scheme_confirm_body").replace("{name}", name) +
                    "\n" + abbreviateUrl(url)
                DialogViewsKt.showConfirmDialog(activity, StringResources.getString(activity, "nav_scheme_confirm_title"), body,
                    StringResources.getString(activity, "common.cancel"), StringResources.getString(activity, "nav_scheme_confirm_allow"),
                    false, true, emptyList<Any>(), false, L4.a_2 { cont.resume(false) }, null, L4.a_2 { cont.resume(true) }, 0)
            }
            if (!allowed) {
                Log.i("ExternalNav", "用户拒绝打开 $lowerScheme:// (bundle=$bundleId)")
                return "denied"
            }
            // 记住该 bundle 对此 scheme 的授权
            if (bundleId != null) {
                val prefs = XbApp.appContext?.getSharedPreferences("xb_nav_grants", Context.MODE_PRIVATE)
                if (prefs != null) {
                    // The stored set is copied before it is changed, because the set returned by
                    // getStringSet must not be modified in place. The write happens only when add
                    // reports a new scheme.
                    val grants = prefs.getStringSet(bundleId, null)?.toMutableSet() ?: LinkedHashSet<String>()
                    if (grants.add(lowerScheme.lowercase())) {
                        prefs.edit().putStringSet(bundleId, grants).apply()
                    }
                }
            }
        }
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (ctx !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
            "opened"
        } catch (_: ActivityNotFoundException) {
            Toaster.showMessageDefault(ctx, StringResources.getString(ctx, "nav_scheme_no_handler"))
            "no-handler"
        }
    }

    /** ④ http(s):// 在内部页中单独打开；宿主带卡片容器时以覆盖方式无动画打开。 */
    @JvmStatic fun openInternalPage(ctx: Context, url: String, bundleId: String) {
        val uri = Uri.parse(url)
        // The path and query are split out of the URI for the internal page. A URL with no path
        // gets the route "/", and one with no query gets an empty string. The full URL is also
        // kept under "remote".
        val intent = Intent(ctx, HomeNavigator.getActivityClass(ctx))
            .putExtra("bundleId", bundleId)
            .putExtra("route", uri.path ?: "/")
            .putExtra("query", uri.query ?: "")
            .putExtra("remote", url)
            .putExtra("externalSolo", true)
            .putExtra("xbCsid", UUID.randomUUID().toString())
        val fromActivity = ctx is Activity
        if (!fromActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // When the context provides a card container, the page is marked to open as a cover. If
        // that context is also an Activity, the page starts with zero-duration animations and
        // returns early, which skips the pop transition.
        if ((ctx as? FrameLayoutProvider)?.getContainer() != null) {
            intent.putExtra("xbInCard", "cover")
            intent.putExtra("xbUnderlaid", true)
            if (fromActivity) {
                (ctx as Activity).startActivity(intent, ActivityOptions.makeCustomAnimation(ctx, 0, 0).toBundle())
                return
            }
        }
        // This line is reached with no container, or with a container on a non-Activity context.
        // In the second case the cover extras are already set. The pop transition is applied after
        // the start.
        ctx.startActivity(intent)
        HomeNavigator.applyPopTransition(ctx)
    }
}
