/*
 * Turns a host context into a usable Activity and runs navigation from coroutines: launching
 * pages, result dialogs, busy overlays, toasts, a widget picker and routed pages. Most entry
 * points first wait in awaitActivity, then move to the main thread through a Handler post or
 * Dispatchers.Main. They then suspend until another component completes a continuation or
 * CompletableDeferred. routePage resolves a route to an xpage root, a form config or a router HTML
 * entry, in that priority, and hands forms to showForm. The show and hide overlay tasks share
 * attachedView.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * 页面路由、弹窗与选择器的导航实现。
 */
class BundleNavigator(@JvmField val scope: HostContext) {
    var frameLayout: FrameLayout? = null
    /** The busy overlay while it is shown: ShowLoadingOverlay adds it, RemoveViewCoroutine takes it away. */
    @JvmField var attachedView: View? = null

    // ── 复杂导航 ──

    suspend fun launchPage(target: String, argument: String?) {
        // Without an Activity the call returns silently. Otherwise it stays suspended until
        // CardSliderUtil.openPage resumes cont, or until the caller is cancelled.
        val activity = awaitActivity() ?: return
        suspendCancellableCoroutine<Unit> { cont ->
            Handler(Looper.getMainLooper()).post { CardSliderUtil.openPage(activity, target, argument, cont) }
        }
    }

    // 每 100ms 轮询一次，最多等待 3 秒拿到可用的 Activity
    suspend fun awaitActivity(): android.app.Activity? {
        // An existing Activity returns at once. A host that reports itself visible but has no
        // Activity gives up without polling. Any other host gets at most 30 checks, 100 ms apart.
        scope.getActivity()?.let { return it }
        if (scope.isVisible()) return null
        var waited = 0L
        while (waited < 3000L) {
            delay(100L); waited += 100L
            scope.getActivity()?.let { return it }
        }
        return null
    }

    /**
     * The result is whatever ConfirmDialogTask resumes cont with. A missing Activity yields false
     * rather than null.
     */
    suspend fun openPageForResult(target: String, argument: String?, payload: String?, mode: String?, flag: Boolean): Any? {
        val activity = awaitActivity() ?: return false
        return suspendCancellableCoroutine { cont ->
            Handler(Looper.getMainLooper()).post(ConfirmDialogTask(activity, target, argument, mode, payload, flag, cont))
        }
    }

    /** A busy overlay with [text] (a default when null) and a progress ring; a shown one only changes its text. */
    @Suppress("UNCHECKED_CAST")
    suspend fun showBusy(text: String?, progress: Double?) {
        // The cast lets the ShowLoadingOverlay object act as the withContext block, so its view
        // work runs on the main thread.
        withContext(Dispatchers.Main, ShowLoadingOverlay(this, text, progress, null) as suspend CoroutineScope.() -> Any?)
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun hideBusy() {
        // Removal also runs on Dispatchers.Main, so it is ordered on the main thread with
        // showBusy's writes to attachedView.
        withContext(Dispatchers.Main, RemoveViewCoroutine(this, null) as suspend CoroutineScope.() -> Any?)
    }

    /** A toast of [type] "success", "error" or else info. */
    suspend fun showToast(message: String, type: String?) {
        // A null type falls back to "info", which the task shows as a plain info toast.
        ShowMessageTask(this, message, type ?: "info").run()
    }

    // ── 非 xpage 能力 ──
    suspend fun pickBundleItems(list: ArrayList<Map<*, *>>): Any {
        // Returns 0 without opening anything when no Activity shows up. The same happens when the
        // bundle has no widgets.
        val activity = awaitActivity() ?: return 0
        val bid = scope.getSettings().bundleId
        val widgetIds = ThemeSettings.widgetIds(bid)
        if (widgetIds.isEmpty()) return 0
        val picks = JSONArray()
        for (item in list) {
            val id = item["id"] as? String ?: continue
            // Items are skipped when their id is missing, empty or not one of the bundle's widget
            // ids.
            if (id.isEmpty() || !widgetIds.contains(id)) continue
            val pick = JSONObject().put("id", id)
            (item["params"] as? Map<*, *>)?.let { pm ->
                val po = JSONObject()
                // Param values are stored as strings. Null values and non-String keys are dropped.
                for ((k, v) in pm) { if (k is String && v != null) po.put(k, v.toString()) }
                pick.put("params", po)
            }
            picks.put(pick)
        }
        // If the caller listed items and none survived filtering, nothing opens. An empty list
        // instead opens the picker over all widgets.
        if (list.isNotEmpty() && picks.length() == 0) return 0
        val intent = Intent(activity, WidgetActivity::class.java)
            .putExtra("mode", "pick").putExtra("bundleId", bid).putExtra("picks", picks.toString())
        activity.startActivity(intent)
        // For example, three items with two valid ids return 2. An empty list in a bundle with
        // five widgets returns 5.
        return if (picks.length() > 0) picks.length() else widgetIds.size
    }

    suspend fun routePage(route: String, params: Map<String, Any?>, mode: String): Any? {
        val activity = awaitActivity() ?: return null
        // Web URLs are never routed here, so the result is null.
        if (route.startsWith("http://") || route.startsWith("https://")) return null
        val bundle = scope.getSettings()
        val files = bundle.client
        val path = if (route.contains(".xpage")) {
            route.replace("@[file://", "").replace("]", "").let { it.indexOf('?').let { i -> if (i >= 0) it.substring(0, i) else it } }
        } else if (route.contains("page/")) {
            route.substringAfter("page/").let { it.indexOf('?').let { i -> if (i >= 0) it.substring(0, i) else it } }
                .replace("xpage/", "").substringAfterLast('/').let { "page/xpage/$it.xpage" }
        } else "page/xpage/$route.xpage"
        // A failed read or non-map JSON counts as no xpage, so resolution falls through to the
        // form lookup.
        val xpageData = runCatching { files.readJson(path) }.getOrNull() as? Map<*, *>
        // Page i18n is attached under "__xpagePageI18n" on a copy of root, leaving the parsed data
        // map untouched.
        val xpageRoot = xpageData?.let { data -> (data["root"] as? Map<*, *>)?.let { root ->
            (data["i18n"] as? Map<*, *>)?.let { i18n -> LinkedHashMap<Any?, Any?>(root).apply { put("__xpagePageI18n", i18n) } } ?: root
        } }
        val formConfig = if (xpageRoot == null) ExpiryBase.findForm(bundle, route) else null
        var html: String? = null
        if (xpageRoot == null && formConfig == null) {
            // The stem is the text after the first "page/", with the query dropped and only the
            // last segment kept. For example, "page/xpage/detail?id=3" gives "detail".
            var stem = route; val idx = route.indexOf("page/"); if (idx >= 0) stem = stem.substring(idx + 5)
            stem = stem.let { it.indexOf('?').let { i -> if (i >= 0) it.substring(0, i) else it } }.substringAfterLast('/')
            val routes = runCatching { files.readJson("page/router.json")["routes"] as? List<*> }.getOrNull()
            if (routes != null) for (item in routes) {
                val m = item as? Map<*, *> ?: continue
                val p = (m["path"] as? String) ?: ""
                val mStem = p.substringAfterLast('/')
                val rawEntry = m["entry"] as? String ?: continue
                val ty = m["type"] as? String
                // The first router entry wins when its path's last segment or its whole entry
                // equals the stem. Entries typed xpage or form and entries starting with http are
                // skipped.
                if ((mStem == stem || rawEntry == stem) && ty != "xpage" && ty != "form" && !rawEntry.startsWith("http")) { html = rawEntry; break }
            }
        }
        if (xpageRoot == null && formConfig == null && html == null) return null
        // The kind follows the same priority as resolution: xpage, then form, then HTML.
        val kind = if (xpageRoot != null) PageKind.XPAGE else if (formConfig != null) PageKind.FORM else PageKind.HTML
        RenviNiaWidgetHelper.logKind(kind, mode, bundle.bundleId, route)

        if (formConfig != null) {
            return showForm(activity, formConfig, params, mode)
        }

        var stem = route; val idx = route.indexOf("page/"); if (idx >= 0) stem = stem.substring(idx + 5)
        stem = stem.let { it.indexOf('?').let { i -> if (i >= 0) it.substring(0, i) else it } }.substringAfterLast('/')
        val routes = runCatching { files.readJson("page/router.json")["routes"] as? List<*> }.getOrNull()
        // This second pass over router.json only looks for a title label. It matches the entry's
        // last segment rather than the whole entry and ignores the type.
        val matched = routes?.firstOrNull { item ->
            val m = item as? Map<*, *> ?: return@firstOrNull false
            ((m["path"] as? String) ?: "").substringAfterLast('/') == stem ||
                (m["entry"] as? String)?.substringAfterLast('/') == stem
        } as? Map<*, *>
        val routeLabel = HomeNavigator.parseTitleStyle(matched).first as String?
        if (mode == "page") { // 整页
            // A closing Activity cannot start another, so full-page mode gives up with null.
            if (activity.isFinishing || activity.isDestroyed) return null
            val req = NavRequest(bundle, xpageRoot, html, params, routeLabel, true)
            val id = UUID.randomUUID().toString()
            // Request and result share one UUID. The launched page reads the request through the
            // "xForResultReqId" extra and completes the deferred, which the await below waits on.
            SharedCaches.requests[id] = req; val result = CompletableDeferred<Any?>(); SharedCaches.results[id] = result
            val cls = if (HomeNavigator.isLargeScreen(activity)) XForResultPageFloatingActivity::class.java else XForResultPageActivity::class.java
            val intent = Intent(activity, cls).putExtra("xForResultReqId", id)
            CardSliderUtil.markUnderlaid(activity, intent); ContainerSessionUtil.attachSessionId(activity, intent)
            // When pushCard reports a skip, both animations are 0. Any exception leaves the
            // options null, and the Activity still starts with default transitions.
            val opts = runCatching { val skip = CardSliderUtil.pushCard(activity, intent); ActivityOptions.makeCustomAnimation(activity, if (skip) 0 else R.anim.slide_in_from_right, if (skip) 0 else R.anim.slide_out_to_left).toBundle() }.getOrNull()
            activity.startActivity(intent, opts)
            return result.await()
        }
        // 非整页模式
        return suspendCancellableCoroutine { cont -> Handler(Looper.getMainLooper()).post { FormHostContext.show(activity, cont, xpageRoot, bundle, params, html, mode, this) } }
    }

    suspend fun showForm(activity: android.app.Activity, form: Map<*, *>, params: Map<String, Any?>, mode: String): Any? {
        if (activity.isFinishing || activity.isDestroyed) return null
        val bundle = scope.getSettings()
        // An empty container page serves as the form's layer: it supplies the streams and the
        // resultSink that completes the deferred.
        val layer = XPage(bundle = bundle, pageId = "form", rootRaw = mapOf("type" to "container", "id" to "root", "items" to emptyList<Any?>()), routeParams = params)
        layer.currentActivity = activity
        val deferred = CompletableDeferred<Any?>()
        layer.resultSink = { deferred.complete(it) }
        val json = Gson().toJson(ExpiryBase.formParams(form, params, WidgetHelpers.localeTag(activity), bundle.extras))
        val formScope = CoroutineScope(X4.B_2.e())
        // formScope is cancelled in finally, whether launch returns or throws.
        try {
            XFormLauncher.launch(activity, json, bundle.bundleId, mode,
                BundleLoader.createStreams(bundle, layer, formScope),
                FormSubmitCoroutine(layer, form, deferred, null),
            )
        } finally { formScope.cancel() }
        // 表单结束后若尚未给出结果，以 null 结束等待
        deferred.complete(null)
        // complete(null) has no effect if resultSink already completed the deferred, so the form's
        // own result wins and await returns at once.
        return deferred.await()
    }
}
