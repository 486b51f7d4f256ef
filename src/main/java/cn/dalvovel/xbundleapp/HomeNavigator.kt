/*
 * Resolves bundle links and route paths into Intents and starts the matching host Activity, using
 * the routes read from each bundle's router file. handleUrl normalises the link and checks the
 * bundle is installed, then picks a host class from the route's type, present and the screen size.
 * Stacked pages go through launchWithUnderlay, which either pushes onto the current bundle's card
 * stack or starts the bundle home page beneath the target in one call. In that case
 * buildHomeIntent mints an xbCsid that the target copies. The remaining helpers size bottom bars
 * and set open/close transitions by screen size.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import java.io.File
import java.util.UUID
import java.util.regex.Pattern

/**
 * bundle 页面导航：解析 `numable://` 链接，按 router.json 声明的 type / present 选择承载 Activity。
 *  - `type:"xpage"`                  XPageHostActivity（大屏 XPageHostFloatingActivity）
 *  - `type:"form"`                   XFormPageActivity（大屏 XFormPageFloatingActivity）
 *  - `type:"html",present:"sheet"`   SheetActivity
 *  - 其他                             PageActivity（大屏 FloatingActivity）
 */
object HomeNavigator {

    /** router.json 的 JSON 解析器。 */
    @JvmField val jsonParser = com.google.gson.Gson()

    /** Scope for navigation work that outlives a single screen. */
    @JvmField val scope: kotlinx.coroutines.CoroutineScope = kotlinx.coroutines.MainScope()

    /**
     * 打开某个 bundle 的首页（= XB 路由 `/`）。
     * 没有 `/` 路由就退到 BundleListActivity。
     */
    @JvmStatic fun openHome(ctx: Context, bundle: BundleInfo, query: String) {
        // Non-Activity contexts need NEW_TASK. The transition applied afterwards only takes effect
        // for an Activity context.
        ctx.startActivity(buildHomeIntent(ctx, bundle, query).apply { if (ctx !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        applyPopTransition(ctx)
    }

    /**
     * 构造首页 Intent（path = "/"）但不启动，并附上新的 xbCsid。
     * 没有声明 `/` 路由时返回 BundleListActivity 的首页 Intent。
     */
    @JvmStatic fun buildHomeIntent(context: Context, bundle: BundleInfo, query: String?): Intent {
        // An unreadable or missing router file yields an empty map here, so routes is empty and
        // the BundleListActivity branch below is taken.
        val routerConfig = loadRouterConfig(bundle)
        val routes       = routerConfig["routes"] as? List<Map<String, Any?>> ?: emptyList()
        val rootRoute    = routes.firstOrNull { (it["path"] as? String) == "/" }

        val entry = rootRoute?.get("entry") as? String
        // Taken both when there is no "/" route and when that route's entry is missing or not a
        // string.
        if (entry == null) {
            return Intent(context, BundleListActivity::class.java)
                .putExtra("bundleId", bundle.bundleId)
                .putExtra("mode", "home")
                .putExtra("xbCsid", UUID.randomUUID().toString())
        }

        // A missing type counts as html, which falls through to getActivityClass.
        val pageType = rootRoute?.get("type") as? String ?: "html"

        // Only the title matters here; for title "none" or "standard" declaredTitle is null.
        val (_, declaredTitle) = parseTitleStyle(rootRoute)
        val bundleId = bundle.bundleId
        val activityCls = when {
            pageType == "xpage" -> if (isLargeScreen(context)) XPageHostFloatingActivity::class.java else XPageHostActivity::class.java
            pageType == "form"  -> if (isLargeScreen(context)) XFormPageFloatingActivity::class.java else XFormPageActivity::class.java
            else                -> getActivityClass(context)
        }
        RenviNiaWidgetHelper.logKind(RenviNiaWidgetHelper.parseKind(pageType), "stack", bundleId, "/")
        // Each call mints a fresh xbCsid, so two builds for the same bundle carry different ids.
        return Intent(context, activityCls)
            .putExtra("bundleId", bundleId)
            .putExtra("entry", entry)
            .putExtra("route", "/")
            .putExtra("query", query)
            .putExtra("home", true)
            .putExtra("declaredTitle", declaredTitle)
            .putExtra("xbCsid", UUID.randomUUID().toString())
    }

    /**
     * 启动 bundle 内的页面。
     * 当前页已是同一 bundle 的承载页（FrameLayoutProvider / BundleListActivity）时直接在栈顶打开；
     * 否则先垫一层该 bundle 的首页，再与目标页一起启动。
     */
    @JvmStatic fun launchWithUnderlay(context: Context, bundle: BundleInfo, intent: Intent) {
        // Null when the caller is not an Activity or its launch intent has no bundleId extra.
        val underlayBundleId = (context as? Activity)?.intent?.getStringExtra("bundleId")

        // A caller without a bundleId extra never counts as a different bundle.
        val hasDifferentUnderlay = underlayBundleId != null && underlayBundleId != bundle.bundleId
        // For example, a BundleListActivity opened for bundle A that opens a page of bundle B
        // skips this branch and gets an underlay of B's home.
        if ((context is FrameLayoutProvider || context is BundleListActivity) && !hasDifferentUnderlay) {
            // 同一 bundle 内跳转：直接压入栈顶，动画由卡片栈决定
            CardSliderUtil.markUnderlaid(context, intent)
            ContainerSessionUtil.attachSessionId(context, intent)
            // Any exception from pushCard or building the options yields null options, so the page
            // still opens with default animation. A true isSlideLeft passes 0 for both resources.
            val anim = if (context is Activity) runCatching {
                val isSlideLeft = CardSliderUtil.pushCard(context, intent)
                // slide_in_from_right / slide_out_to_left：进场 / 退场动画资源
                ActivityOptions.makeCustomAnimation(context, if (isSlideLeft) 0 else R.anim.slide_in_from_right, if (isSlideLeft) 0 else R.anim.slide_out_to_left).toBundle()
            } .getOrNull() else null
            context.startActivity(intent, anim)
            return
        }

        // 底层首页与目标页共用同一个 xbCsid
        val underlayIntent = buildHomeIntent(context, bundle, "")
        // buildHomeIntent always sets xbCsid, so the target ends up sharing the underlay's id.
        underlayIntent.getStringExtra("xbCsid")?.let { intent.putExtra("xbCsid", it) }

        CardSliderUtil.markUnderlaid(context, underlayIntent)
        // Starting activities from a non-Activity context requires a new task.
        if (context !is Activity) underlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // The underlaid/under-target pair of flags is set only on large screens and only when the
        // underlay is a real home page, not BundleListActivity.
        if (isLargeScreen(context) && underlayIntent.component?.className != BundleListActivity::class.java.name) {
            intent.putExtra("xbUnderlaid", true)
            underlayIntent.putExtra("xbUnderTarget", true)
        }
        // The last intent in the array is the one shown, with the home page placed beneath it in
        // the back stack.
        context.startActivities(arrayOf(underlayIntent, intent))
        applyPopTransition(context)
    }

    /**
     * 解析 `numable://{bundle}/page/{path}` 链接并打开对应页面。
     * 以 `/` 开头的相对路径按 [currentBundleId] 补全。
     */
    @JvmStatic fun handleUrl(ctx: Context, urlString: String, currentBundleId: String?) {
        var urlStr = urlString
        // 相对路由补上 numable://{currentBundleId}/page 前缀后继续走通用解析。
        if (!urlStr.contains("://") && urlStr.startsWith("/") && currentBundleId != null) {
            urlStr = "numable://$currentBundleId/page$urlStr"
        }

        val uri = Uri.parse(urlStr)
        // A relative path with no currentBundleId has no scheme and also ends here.
        if (uri.scheme != "numable") {
            Toaster.showMessageDefault(ctx, if (WidgetHelpers.isEnglish(ctx)) "Invalid link" else "链接无效")
            return
        }

        val target = uri.host ?: ""
        // Host "app" hands the whole URI to MainActivity. CLEAR_TOP with SINGLE_TOP reuses an
        // existing instance in the task instead of stacking a new one.
        if (target == "app") {
            val intent = Intent(ctx, MainActivity::class.java).apply {
                action = Intent.ACTION_VIEW
                data   = uri
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            ctx.startActivity(intent)
            return
        }

        // With no current bundle, "self" is looked up literally as a bundle id.
        val resolvedId = if (target == "self" && currentBundleId != null) currentBundleId else target
        val bundle = BundleRegistry.findBundle(resolvedId)
        if (bundle == null) {
            // 没装：像 26 位 ULID 的 id 走 InstallActivity 安装，否则提示找不到。
            val ulidPattern = Pattern.compile("^[0-9A-HJKMNP-TV-Z]{26}$")
            if (!ulidPattern.matcher(resolvedId).matches()) {
                Toaster.showMessageDefault(ctx, if (WidgetHelpers.isEnglish(ctx)) "Can't find this tool" else "找不到这个工具")
                return
            }
            val dlIntent = Intent(ctx, InstallActivity::class.java).apply {
                putExtra("id", resolvedId)
                putExtra("version", -1)
                putExtra("openUrl", urlStr.replace("numable://self/", "numable://$resolvedId/"))
            }
            if (ctx !is Activity) dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(dlIntent)
            return
        }

        // 路径不足两段 = 首页；numable://{bundle}/page/x = 某一页
        val segments = uri.pathSegments
        val qs       = uri.query ?: ""
        if (segments.size < 2) { openHome(ctx, bundle, qs); return }
        when (segments[0]) {
            // widget 路由已废除
            "widget" -> {
                Log.w("XBROUTE", "rejected: numable://…/widget/${segments[1]} 已废除,改用 widget.pick / pickWidgets")
                Toaster.showMessageDefault(ctx, StringResources.get(ctx, "route.widgetDeprecated"))
            }
            "page" -> {
                val requested  = "/" + segments[1]
                val routerConfig = loadRouterConfig(bundle)
                val routes       = routerConfig["routes"] as? List<Map<String, Any?>> ?: emptyList()
                val fallbackUrl  = routerConfig["fallback"] as? String
                val routeInfo   = routes.firstOrNull { (it["path"] as? String) == requested }
                // Any path without a matching route is treated as reserved; type and present then
                // default to html and stack.
                val isReserved = routeInfo == null
                val contentType = routeInfo?.get("type") as? String ?: "html"
                val presentMode = routeInfo?.get("present") as? String ?: "stack"
                val (_, declaredTitle) = parseTitleStyle(routeInfo)

                // 按 type / present 选择承载 Activity。
                val cls: Class<*> = when {
                    contentType == "xpage" -> if (isLargeScreen(ctx)) XPageHostFloatingActivity::class.java else XPageHostActivity::class.java
                    contentType == "form"  -> if (isLargeScreen(ctx)) XFormPageFloatingActivity::class.java else XFormPageActivity::class.java
                    // Sheet presentation only picks SheetActivity when the type is neither xpage
                    // nor form.
                    presentMode == "sheet" -> SheetActivity::class.java
                    else                   -> getActivityClass(ctx)
                }
                val kind = RenviNiaWidgetHelper.parseKind(contentType)
                // For xpage with present sheet, the log says "sheet" and the XPageHost class is
                // started directly at the branch below, without an underlay.
                val placementKind = if (presentMode == "sheet" && contentType != "form") "sheet" else "stack"
                val bundleId = bundle.bundleId
                RenviNiaWidgetHelper.logKind(kind, placementKind, bundleId, requested)
                val intent = Intent(ctx, cls)
                    .putExtra("bundleId", bundleId)
                    .putExtra("route", requested)
                    .putExtra("query", qs)
                    .putExtra("declaredTitle", declaredTitle)

                when {
                    // 未声明的路由交给 router.json 的 fallback
                    isReserved && fallbackUrl != null -> {
                        // The fallback launch carries remote but no entry; route still holds the
                        // requested path.
                        launchWithUnderlay(ctx, bundle, intent.putExtra("remote", fallbackUrl))
                    }
                    isReserved -> {
                        Toaster.showMessageDefault(ctx, if (WidgetHelpers.isEnglish(ctx)) "Page not found" else "页面不存在")
                    }
                    // router 里声明过的页面
                    else -> {
                        (routeInfo?.get("entry") as? String)?.let { intent.putExtra("entry", it) }
                        (routeInfo?.get("remote") as? String)?.let { intent.putExtra("remote", it) }
                        // Sheets bypass launchWithUnderlay and the card stack, and only receive a
                        // session id.
                        if (presentMode == "sheet" && contentType != "form") {
                            ContainerSessionUtil.attachSessionId(ctx, intent)
                            if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            ctx.startActivity(intent)
                        } else {
                            launchWithUnderlay(ctx, bundle, intent)
                        }
                    }
                }
            }
            // 其他路径段无法识别。
            else -> Toaster.showMessageDefault(ctx, if (WidgetHelpers.isEnglish(ctx)) "Can't open this page" else "无法打开这个页面")
        }
    }

    /**
     * 读取 bundle 的路由配置（先 page/router.json，再 router.json）。
     * 路由的 entry 补上 `page/` 前缀，title 换成当前语言的标题；都读不到时返回空 Map。
     */
    @JvmStatic fun loadRouterConfig(bundle: BundleInfo): Map<String, Any?> {
        // page/router.json wins. A file that exists but fails to parse is skipped and the next
        // name is tried.
        for (name in listOf("page/router.json", "router.json")) {
            val file = File(bundle.dir, name)
            if (file.exists()) {
                val parsed = runCatching {
                    @Suppress("UNCHECKED_CAST")
                    jsonParser.fromJson(file.readText(Charsets.UTF_8), Map::class.java) as Map<String, Any?>
                }.getOrNull() ?: continue
                val lang = I18nUtils.getLocale(null)
                val routes = (parsed["routes"] as? List<Map<String, Any?>>)?.map { route ->
                    val rawEntry = route["entry"] as? String
                    val rawTitle = route["title"] as? String
                    // An empty localized title falls back to the raw title, so unchanged titles
                    // compare equal below.
                    val localizedTitle = I18nUtils.resolveI18nStringNamed("title", lang, bundle.i18n, route).ifEmpty { rawTitle }
                    var out = route
                    // && binds tighter than ||. A route is copied only when its entry needs the
                    // prefix or its title changes; otherwise the original map is reused. Example:
                    // entry "index.html" becomes "page/index.html", while "page/index.html" is
                    // kept.
                    if (rawEntry != null && !rawEntry.startsWith("page/") || localizedTitle != rawTitle) {
                        val copy = HashMap(route)
                        if (rawEntry != null && !rawEntry.startsWith("page/")) copy["entry"] = "page/$rawEntry"
                        if (localizedTitle != rawTitle) copy["title"] = localizedTitle
                        out = copy
                    }
                    out
                }
                // Top-level keys such as fallback pass through. routes is replaced only when it
                // parsed as a list.
                return HashMap(parsed).also { if (routes != null) it["routes"] = routes }
            }
        }
        return emptyMap()
    }

    /**
     * 解析路由的 title / navStyle，返回 (navStyle, declaredTitle)。
     * title 为 "none" / "standard" 时当作导航样式，不作标题。
     */
    @JvmStatic fun parseTitleStyle(route: Map<*, *>?): Pair<String, String?> {
        // Examples: title "none" gives ("none", null); "standard" gives ("standard", null); "Home"
        // with no navStyle gives ("standard", "Home"). An explicit navStyle always wins for the
        // first value, and titleMode is non-null whenever standard is true.
        val titleMode = route?.get("title") as? String
        val hidden    = titleMode == "none"
        val standard  = hidden || titleMode == "standard"
        return Pair(
            /* navStyle    = */ (route?.get("navStyle") as? String) ?: if (standard) titleMode!! else "standard",
            /* declaredTitle = */ if (standard) null else titleMode,
        )
    }

    /** 小屏上为打开新页面设置切换动画。 */
    @JvmStatic fun applyPopTransition(ctx: Context) {
        // Large screens keep the default transition; non-Activity contexts are ignored.
        if (isLargeScreen(ctx)) return
        (ctx as? Activity)?.overridePendingTransition(R.anim.page_pop_enter, R.anim.page_pop_exit)
    }

    /** 大屏用 FloatingActivity，否则用 PageActivity。 */
    @JvmStatic fun getActivityClass(ctx: Context): Class<*> =
        if (isLargeScreen(ctx)) FloatingActivity::class.java else PageActivity::class.java

    /**
     * Smallest width does not change on rotation, so a device is classed the same way in both
     * orientations.
     */
    @JvmStatic fun isLargeScreen(ctx: Context): Boolean =
        ctx.resources.configuration.smallestScreenWidthDp >= 600

    @JvmStatic fun getCompactBottomHeight(ctx: Context): Int {
        val d = ctx.resources.displayMetrics.density
        // getIdentifier returns 0 when the resource is absent, so the nav bar then counts as 0.
        val resId = ctx.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        val navBar = if (resId > 0) ctx.resources.getDimensionPixelSize(resId) else 0
        // Example: density 2.75 and a 132px nav bar give 132 + 33 = 165px.
        return navBar + (12 * d).toInt()
    }

    /** 底栏高度：大屏 24dp、小屏 84dp，再加系统导航栏高度。 */
    @JvmStatic fun getBottomBarHeight(ctx: Context): Int {
        val d = ctx.resources.displayMetrics.density
        // Example: density 3 on a small screen gives 252px plus the nav bar height.
        val barDp = if (isLargeScreen(ctx)) 24 else 84
        return (barDp * d).toInt() + run {
            val res = ctx.resources
            val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
            if (id > 0) res.getDimensionPixelSize(id) else 0
        }
    }

    /** 关闭页面时的动画：大屏不播放动画，小屏使用退场动画。 */
    @JvmStatic fun applyCloseTransition(act: Activity) {
        // Passing 0 for both suppresses the close animation entirely.
        if (isLargeScreen(act)) {
            act.overridePendingTransition(0, 0)
        } else {
            act.overridePendingTransition(0, R.anim.page_close_exit)
        }
    }

    /**
     * Unlike applyCloseTransition, large screens return without overriding, leaving whatever
     * transition is already pending.
     */
    @JvmStatic fun applyExitTransition(activity: Activity) {
        if (isLargeScreen(activity)) {
            return
        }
        activity.overridePendingTransition(0, R.anim.page_close_exit)
    }

}
