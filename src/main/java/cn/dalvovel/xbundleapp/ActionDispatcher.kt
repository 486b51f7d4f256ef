/*
 * Turns a numeric kind code, fixed at construction, into one action. The caller learns from
 * paramsType which class to decode the params into, run hands them to execute, and execute
 * switches on the kind to one private handler. Each handler casts its params with as?, so a
 * missing or mismatched object behaves like null rather than throwing. Handlers then reach the
 * page through PageSupport.brickContext(ctx), or the bundle through BundleSupport, BundleRegistry
 * and AlertRules, and return ActionSuccess or ActionFailure. Some handlers switch to
 * Dispatchers.Main for host and view calls and to Dispatchers.IO for rule storage calls.
 */
package cn.dalvovel.xbundleapp

import app.action.ActionContext
import app.action.ActionError
import app.action.ActionFailure
import app.action.ActionHandle
import app.action.ActionModel
import app.action.ActionOutcome
import app.action.ActionParams
import app.action.ActionResult
import app.action.ActionSuccess
import action.BundleScoped
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.inputmethod.InputMethodManager
import com.isuper.lib.actionflow.EmptyParams
import app.expression.TemplateUtil
import app.util.UtilsMap
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.Instant
import java.time.OffsetDateTime
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.withLock

/**
 * One instance serves one kind, a K_ constant from the companion. An unlisted value maps to
 * EmptyParams in paramsType and runs removeView in execute.
 */
internal class ActionDispatcher(private val kind: Int) : ActionModel {
    /**
     * True for nine kinds, among them alertAdd and pickWidget as well as the page and dialog
     * kinds. It is false for every other kind, including unknown codes, and isLongRunning returns
     * this value.
     */
    val endsFlow: Boolean get() = when (kind) {
        K_ALERT_ADD, K_OPEN_URL, K_OPEN_SHEET, K_DIALOG,
        K_START_PAGE_FOR_RESULT, K_ALERT, K_CONFIRM,
        K_OPEN_SHEET_WITH_SOURCE, K_PICK_WIDGET -> true
        else -> false
    }

    /**
     * Maps each kind to the class its handler casts params to. If this mapping and the handler's
     * cast disagree, the handler sees null params and takes its default path. Kinds whose handler
     * ignores params, and any unknown code, get EmptyParams.
     */
    val paramsType: Class<*> get() = when (kind) {
        K_ALERT_ADD -> AlertAddParams::class.java
        K_ALERT_REMOVE -> AlertRemoveParams::class.java
        K_ALERT_SKIP -> AlertSkipParams::class.java
        K_INPUT_BLUR, K_INPUT_CLEAR, K_INPUT_FOCUS,
        K_INPUT_SELECT, K_INPUT_SET_VALUE -> XPageInputParams::class.java
        K_DIALOG -> FormActionParams::class.java
        K_START_PAGE_FOR_RESULT -> StartPageForResultParams::class.java
        K_OPEN_URL, K_OPEN_SHEET, K_ALERT, K_CONFIRM,
        K_SHOW_NOTICE, K_OPEN_SHEET_WITH_SOURCE,
        K_UI_PROGRESS, K_TOAST_SHOW -> UIStringParams::class.java
        K_PICK_WIDGET -> WidgetPickParams::class.java
        K_REFRESH_WIDGET -> WidgetRefreshParams::class.java
        K_WIDGET_BRICK_PARAMS_REFRESH, K_SET_STATE,
        K_PAGE_APPLY_STATE -> XPageAnyObjectParams::class.java
        K_REDRAW -> XPageRedrawParams::class.java
        K_HIDE_KEYBOARD, K_BUSY_END, K_CLOSE_PAGE,
        K_PAGE_RELOAD, K_PAGE_GO_TO -> EmptyParams::class.java
        else -> EmptyParams::class.java
    }

    /**
     * Interface form of the paramsType property, returning the same class.
     */
    override fun paramsType(): Class<*> = paramsType

    /** The kinds that end the flow wait on the user, so they pause the flow's time limit. */
    override fun isLongRunning(): Boolean = endsFlow

    /**
     * Adapts execute's Any? to ActionResult. A value that is already an ActionOutcome is returned
     * as is, and any other value, including null, is wrapped in ActionSuccess. Only handle.context
     * is read from the handle.
     */
    override suspend fun run(params: ActionParams, handle: ActionHandle): ActionResult =
        execute(params, handle.context).let { it as? ActionOutcome ?: ActionSuccess(it) }

    /**
     * Each branch calls exactly one handler. Any code outside 0 to 28 falls to removeView, so a
     * wrong kind calls remove() on the brick context instead of failing.
     */
    suspend fun execute(params: ActionParams?, ctx: ActionContext): Any? = when (kind) {
        K_ALERT_ADD -> alertAdd(params, ctx)
        K_ALERT_REMOVE -> alertRemove(params, ctx)
        K_ALERT_SKIP -> alertSkip(params, ctx)
        K_INPUT_BLUR -> inputBlur(params, ctx)
        K_INPUT_CLEAR -> inputClear(params, ctx)
        K_INPUT_FOCUS -> inputFocus(params, ctx)
        K_INPUT_SELECT -> inputSelect(params, ctx)
        K_INPUT_SET_VALUE -> inputSetValue(params, ctx)
        K_OPEN_URL -> openUrl(params, ctx)
        K_OPEN_SHEET -> openSheet(params, ctx)
        K_DIALOG -> dialog(params, ctx)
        K_START_PAGE_FOR_RESULT -> startPageForResult(params, ctx)
        K_ALERT -> alert(params, ctx)
        K_CONFIRM -> confirm(params, ctx)
        K_HIDE_KEYBOARD -> hideKeyboard(ctx)
        K_SHOW_NOTICE -> showNotice(params)
        K_BUSY_END -> busyEnd(ctx)
        K_OPEN_SHEET_WITH_SOURCE -> openSheetWithSource(params, ctx)
        K_UI_PROGRESS -> uiProgress(params, ctx)
        K_TOAST_SHOW -> toastShow(params, ctx)
        K_PICK_WIDGET -> pickWidget(params, ctx)
        K_REFRESH_WIDGET -> refreshWidget(params, ctx)
        K_WIDGET_BRICK_PARAMS_REFRESH -> widgetBrickParamsRefresh(params, ctx)
        K_CLOSE_PAGE -> closePage(ctx)
        K_SET_STATE -> setState(params, ctx)
        K_PAGE_APPLY_STATE -> pageApplyState(params, ctx)
        K_REDRAW -> redraw(params, ctx)
        K_PAGE_RELOAD -> pageReload(ctx)
        K_PAGE_GO_TO -> pageGoTo(ctx)
        else -> removeView(ctx)
    }

    /**
     * The entry its continuations re-enter with null inputs; it runs the same handler as execute.
     */
    suspend fun dispatch(params: ActionParams?, ctx: ActionContext): Any? = execute(params, ctx)

    /**
     * Installs an alert rule for the current bundle. It needs a non-empty id, a bundle id from the
     * context, and a rule whose raw map holds a Map under "alert". Only the rule-not-found case
     * also passes the error to ctx before returning. The lookup runs on IO and the install on
     * Main, and a null install result becomes a no_host failure.
     */
    private suspend fun alertAdd(params: ActionParams?, ctx: ActionContext): Any? {
        val p = params as? AlertAddParams
        val id = p?.id?.takeIf { it.isNotEmpty() }
            ?: return ActionFailure(ActionError("id", "missing"))
        val bundleId = BundleSupport.bundleIdOf(ctx)
            ?: return ActionFailure(ActionError("id", "no_bundle_context"))
        val rule = withContext(Dispatchers.IO) { BundleRegistry.findRule(bundleId, id) }
        // A rule that exists but holds something other than a map under "alert", for example a
        // string, is treated exactly like a missing rule.
        if (rule == null || rule.raw["alert"] !is Map<*, *>) {
            val error = ActionError("id", "rule_not_found")
            ctx(error)
            return ActionFailure(error)
        }
        // Only non-null values are passed on, as text
        val values = LinkedHashMap<String, String>()
        val ruleParams = p.params
        if (ruleParams != null) {
            // Entries keep their insertion order; params {"a": 1, "b": null} give values {"a":
            // "1"}.
            for ((key, value) in ruleParams) {
                if (value != null) {
                    values[key] = value.toString()
                }
            }
        }
        val added: String = withContext(Dispatchers.Main) { AlertRules.install(bundleId, id, values) }
            ?: return ActionFailure(ActionError("id", "no_host"))
        return ActionSuccess(added)
    }

    /**
     * Unlike alertAdd, a missing or empty id is passed to ctx as well as returned. A missing
     * bundle id and a null XbApp.context give the same no_bundle_context error. The removal runs
     * on IO with the whole params object, and its result is returned under "removed".
     */
    private suspend fun alertRemove(params: ActionParams?, ctx: ActionContext): Any? {
        val p = params as? AlertRemoveParams
        val id = p?.id?.takeIf { it.isNotEmpty() }
        if (id == null) {
            val error = ActionError("id", "missing")
            ctx(error)
            return ActionFailure(error)
        }
        val bundleId = BundleSupport.bundleIdOf(ctx)
            ?: return ActionFailure(ActionError("id", "no_bundle_context"))
        val context = XbApp.context ?: return ActionFailure(ActionError("id", "no_bundle_context"))
        val removed = withContext(Dispatchers.IO) { AlertRules.remove(context, bundleId, id, p) }
        return ActionSuccess(mapOf("removed" to removed))
    }

    /**
     * Suppresses an alert rule until a time. Every param becomes text, and a null becomes ""
     * instead of being dropped as in alertAdd. The rule's refresh map may supply a "tz" used for
     * the end-of-day default. The result reports the count from AlertRules.skip, plus the until
     * time in epoch millis only when that count is positive.
     */
    private suspend fun alertSkip(params: ActionParams?, ctx: ActionContext): Any? {
        val p = params as? AlertSkipParams
        val id = p?.id?.takeIf { it.isNotEmpty() }
            ?: return ActionFailure(ActionError("id", "missing"))
        val bundleId = BundleSupport.bundleIdOf(ctx)
            ?: return ActionFailure(ActionError("id", "no_bundle_context"))
        val context = XbApp.context ?: return ActionFailure(ActionError("id", "no_bundle_context"))
        val values = p.params?.let { ruleParams ->
            val result = LinkedHashMap<String, String>()
            for ((key, value) in ruleParams) {
                result[key] = value?.toString() ?: ""
            }
            result
        }
        // This lookup runs on the calling dispatcher, not on IO. A missing rule, refresh map or
        // "tz" entry gives tz null, which is passed to TimeUtils.endOfDay as is.
        val tz = RuleNormalizer.getRefreshMap(BundleRegistry.findRule(bundleId, id)?.raw)?.get("tz") as? String
        // An explicit timestamp wins; otherwise the skip lasts until the end of today
        val untilMillis: Long = if (!p.until.isNullOrEmpty() && p.until != "today") {
            val untilText = p.until!!
            // Text with an explicit offset parses as OffsetDateTime, and otherwise as an Instant
            // ending in Z. Text that neither accepts falls back to the end of day in tz rather
            // than failing.
            runCatching { OffsetDateTime.parse(untilText).toInstant().toEpochMilli() }.getOrElse {
                runCatching { Instant.parse(untilText).toEpochMilli() }.getOrNull()
            } ?: TimeUtils.endOfDay(tz)
        } else {
            TimeUtils.endOfDay(tz)
        }
        val skipped = withContext(Dispatchers.IO) {
            AlertRules.skip(context, bundleId, id, values, untilMillis)
        }
        // With a zero or negative count the result carries skipped 0 and no "until".
        return if (skipped > 0) {
            ActionSuccess(mapOf("skipped" to skipped, "until" to untilMillis))
        } else {
            ActionSuccess(mapOf("skipped" to 0))
        }
    }

    /**
     * The input handlers below share one shape: find the input by id in the current page's inputs
     * map and act on it. A missing id, brick, page or input does nothing, and the handler still
     * returns ActionSuccess(null).
     */
    private fun inputBlur(params: ActionParams?, ctx: ActionContext): Any? {
        val id = (params as? XPageInputParams)?.id
        if (id != null) {
            PageSupport.brickContext(ctx)?.page()?.inputs?.get(id)?.clearFocus()
        }
        return ActionSuccess(null)
    }

    private fun inputClear(params: ActionParams?, ctx: ActionContext): Any? {
        val id = (params as? XPageInputParams)?.id
        if (id != null) {
            PageSupport.brickContext(ctx)?.page()?.inputs?.get(id)?.setValueText("")
        }
        return ActionSuccess(null)
    }

    private fun inputFocus(params: ActionParams?, ctx: ActionContext): Any? {
        val id = (params as? XPageInputParams)?.id
        if (id != null) {
            PageSupport.brickContext(ctx)?.page()?.inputs?.get(id)?.focusInput()
        }
        return ActionSuccess(null)
    }

    private fun inputSelect(params: ActionParams?, ctx: ActionContext): Any? {
        val id = (params as? XPageInputParams)?.id
        if (id != null) {
            PageSupport.brickContext(ctx)?.page()?.inputs?.get(id)?.selectAll()
        }
        return ActionSuccess(null)
    }

    /**
     * A null value writes "" and so clears the field, just as inputClear does.
     */
    private fun inputSetValue(params: ActionParams?, ctx: ActionContext): Any? {
        val p = params as? XPageInputParams
        val id = p?.id
        if (id != null) {
            val page = PageSupport.brickContext(ctx)?.page()
            if (page != null) {
                val value = p.value ?: ""
                page.inputs[id]?.setValueText(value)
            }
        }
        return ActionSuccess(null)
    }

    /**
     * Opens url in one of two ways. With container "sheet" or "dialog" it routes the page through
     * the host in a coroutine on Main and returns "presented" at once. Otherwise the navigator
     * opens the url on Main and its outcome string is returned. Missing params, brick, url or host
     * give "no-handler" as a success, not a failure.
     */
    private suspend fun openUrl(params: ActionParams?, ctx: ActionContext): Any? {
        val p = params as? UIStringParams
        val brick = PageSupport.brickContext(ctx)
        val url = p?.url
        if (p == null || brick == null || url == null) return ActionSuccess("no-handler")
        val container = p.container
        if (container == "sheet" || container == "dialog") {
            val host = brick.host() ?: return ActionSuccess("no-handler")
            // A fresh CoroutineScope is used, so this handler returns before routing finishes and
            // the routed page's result does not reach the caller.
            CoroutineScope(Dispatchers.Main).launch {
                host.routePage(url, p.params ?: emptyMap(), container)
            }
            return ActionSuccess("presented")
        }
        val navigator = brick.navigator()
        val outcome: String = withContext(Dispatchers.Main) { navigator.open(url) }
        val fallback = p.fallback?.trim()
        if (!fallback.isNullOrEmpty()) {
            if (!fallback.startsWith("http://", true) && !fallback.startsWith("https://", true)) {
                Log.w("nav.open", "fallback \u4ec5\u63a5\u53d7 http(s),\u5ffd\u7565: " + fallback)
            } else if (outcome == "no-handler") {
                if (ExternalNavigator.classify(url) is ExternalApp) {
                    val fallbackOutcome: String = withContext(Dispatchers.Main) { navigator.open(fallback) }
                    return ActionSuccess(if (fallbackOutcome == "opened") "fallback" else fallbackOutcome)
                }
            }
        }
        return ActionSuccess(outcome)
    }

    /**
     * Routes url as a "sheet" through the navigator's brick host and waits, returning whatever
     * routePage gives, or null when there is no host. Missing params, navigator or url give
     * ActionSuccess(null).
     */
    private suspend fun openSheet(params: ActionParams?, ctx: ActionContext): Any? {
        val p = params as? UIStringParams
        val navigator = PageSupport.brickContext(ctx)?.navigator()
        val url = p?.url
        if (p == null || navigator == null || url == null) return ActionSuccess(null)
        val pageParams = p.params ?: emptyMap()
        val result = navigator.brick.host()?.routePage(url, pageParams, "sheet")
        return ActionSuccess(result)
    }

    /**
     * Shows a form in FormHostActivity and suspends until it answers. The params go as JSON into
     * XFormLauncher under a fresh UUID, and a CompletableDeferred registered under the same id is
     * awaited. Submitted text is decoded, while a null submission is reported as value null with
     * cancelled true.
     */
    private suspend fun dialog(params: ActionParams?, ctx: ActionContext): Any? {
        // The form host comes from ctx.source, or else from the result of ctx.pageRuntime, and is
        // used only when it is a ResultStore. A dismissed host cancels before anything is
        // launched.
        val formHost = (ctx.source ?: ctx.pageRuntime?.invoke()) as? ResultStore
        val cancelled = ActionSuccess(mapOf("value" to mapOf("value" to null), "cancelled" to true))
        if (formHost != null && formHost.isDismissed()) return cancelled
        // The context falls back from the form host to the current activity and then to the app
        // context; with none, the call ends as cancelled.
        val context: Context = formHost?.hostContext()
            ?: XbApp.currentActivityRef?.get()
            ?: XbApp.context
            ?: return cancelled
        val json = Gson().toJson(params)
        // The form activity picks the request up by this id and completes the deferred result
        val requestId = UUID.randomUUID().toString()
        XFormLauncher.requests[requestId] = "value" to json
        if (formHost != null) {
            // requests, resultStores and valueCallbacks all use requestId as their key; the result
            // store is registered only when a form host exists.
            XFormLauncher.resultStores[requestId] = formHost
        }
        val pending = CompletableDeferred<String?>()
        XFormLauncher.valueCallbacks[requestId] = pending
        val intent = Intent(context, FormHostActivity::class.java).putExtra("formReqId", requestId)
        PageSupport.applyLaunchOptions(context, intent)
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context, such as the app context fallback.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        // Suspends until something completes pending under requestId; this handler sets no timeout
        // of its own.
        val submitted = pending.await()
        // The text is wrapped as {"v": submitted} for BundleSupport.decodeValues, and the decoded
        // "v" is read back.
        val value = if (submitted != null) BundleSupport.decodeValues(mapOf("v" to submitted))["v"] else null
        return ActionSuccess(mapOf("value" to mapOf("value" to value), "cancelled" to (submitted == null)))
    }

    /**
     * Routes page through the host in p.container, which defaults to "sheet", and waits for it. A
     * non-null result is returned with cancelled false. A null result, or missing params, page or
     * host, is reported as value null with cancelled true.
     */
    private suspend fun startPageForResult(params: ActionParams?, ctx: ActionContext): Any? {
        val p = params as? StartPageForResultParams
        val page = p?.page
        val host = PageSupport.brickContext(ctx)?.host()
        if (p == null || page == null || host == null) {
            return ActionSuccess(mapOf("value" to null, "cancelled" to true))
        }
        val pageParams = p.params ?: emptyMap()
        val container = p.container ?: "sheet"
        val result = host.routePage(page, pageParams, container)
        return if (result != null) {
            ActionSuccess(mapOf("value" to result, "cancelled" to false))
        } else {
            ActionSuccess(mapOf("value" to null, "cancelled" to true))
        }
    }

    /**
     * Passes the title (empty when absent) and the message to host.launchPage. It returns null in
     * every case, so the caller cannot tell whether anything was shown.
     */
    private suspend fun alert(params: ActionParams?, ctx: ActionContext): Any? {
        val p = params as? UIStringParams
        val host = PageSupport.brickContext(ctx)?.host()
        if (host != null) {
            val title = p?.title ?: ""
            host.launchPage(title, p?.message)
        }
        return ActionSuccess(null)
    }

    /**
     * Waits for host.openPageForResult with the title, message, button texts and destructive
     * (false when absent), and returns its answer as the success value. With no host the value is
     * null.
     */
    private suspend fun confirm(params: ActionParams?, ctx: ActionContext): Any? {
        val p = params as? UIStringParams
        val host = PageSupport.brickContext(ctx)?.host() ?: return ActionSuccess(null)
        val title = p?.title ?: ""
        val confirmed = host.openPageForResult(
            title,
            p?.message,
            p?.okText,
            p?.cancelText,
            p?.destructive ?: false,
        )
        return ActionSuccess(confirmed)
    }

    /**
     * Hides the soft keyboard using the page activity's window token, then clears focus from the
     * focused view. With no activity it does nothing.
     */
    private fun hideKeyboard(ctx: ActionContext): Any? {
        val activity = PageSupport.brickContext(ctx)?.page()?.activity
        if (activity != null) {
            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            manager?.hideSoftInputFromWindow(activity.window?.decorView?.windowToken, 0)
            activity.currentFocus?.clearFocus()
        }
        return ActionSuccess(null)
    }

    /**
     * Only the type is read. ErrorDisplay.fromType maps it, and ExpiryBase.performHaptic runs on
     * Main; ctx is not used.
     */
    private suspend fun showNotice(params: ActionParams?): Any? {
        val p = params as? UIStringParams
        withContext(Dispatchers.Main) { ExpiryBase.performHaptic(ErrorDisplay.fromType(p?.type)) }
        return ActionSuccess(null)
    }

    /**
     * Counterpart of uiProgress: it hides the host's busy indicator on Main.
     */
    private suspend fun busyEnd(ctx: ActionContext): Any? {
        val host = PageSupport.brickContext(ctx)?.host()
        if (host != null) {
            withContext(Dispatchers.Main) { host.hideBusy() }
        }
        return ActionSuccess(null)
    }

    /**
     * Works like openSheet, but takes the page from p.source. A missing source becomes "" and is
     * still routed.
     */
    private suspend fun openSheetWithSource(params: ActionParams?, ctx: ActionContext): Any? {
        val p = params as? UIStringParams
        val host = PageSupport.brickContext(ctx)?.host() ?: return ActionSuccess(null)
        val source = p?.source ?: ""
        val pageParams = p?.params ?: emptyMap()
        return ActionSuccess(host.routePage(source, pageParams, "sheet"))
    }

    /**
     * Shows the host's busy indicator on Main with text and progress, either of which may be null.
     */
    private suspend fun uiProgress(params: ActionParams?, ctx: ActionContext): Any? {
        val p = params as? UIStringParams
        val host = PageSupport.brickContext(ctx)?.host()
        if (host != null) {
            val text = p?.text
            val progress = p?.progress
            withContext(Dispatchers.Main) { host.showBusy(text, progress) }
        }
        return ActionSuccess(null)
    }

    /**
     * Shows the message through the host on Main, using "" when it is absent, along with the type.
     */
    private suspend fun toastShow(params: ActionParams?, ctx: ActionContext): Any? {
        val p = params as? UIStringParams
        val host = PageSupport.brickContext(ctx)?.host()
        if (host != null) {
            val message = p?.message ?: ""
            val type = p?.type
            p?.duration
            withContext(Dispatchers.Main) { host.showToast(message, type) }
        }
        return ActionSuccess(null)
    }

    /**
     * Needs a host, or it fails with no_host. items must be a List, and entries that are not maps
     * are dropped, so [{"a": 1}, "x"] passes one map. A count of 0 from host.pickBundleItems is a
     * no_matching_widget failure; otherwise the count is returned under "listed".
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun pickWidget(params: ActionParams?, ctx: ActionContext): Any? {
        val host = PageSupport.brickContext(ctx)?.host()
            ?: return ActionFailure(ActionError("items", "no_host"))
        val rawItems = ((params as? WidgetPickParams)?.items as? List<*>) ?: emptyList<Any?>()
        val items = rawItems.mapNotNull { (it as? Map<String, Any?>) }
        val listed = host.pickBundleItems(ArrayList(items))
        if (listed == 0) return ActionFailure(ActionError("items", "no_matching_widget"))
        return ActionSuccess(mapOf("listed" to listed))
    }

    /**
     * Needs a brick context and XbApp.context. It passes WidgetRefresher.refresh the brick's
     * bundle id when the brick is BundleScoped (null otherwise), the brick id, scope, widget id,
     * the desktop flag and 0. Each outcome type maps to a success or an error field.
     */
    private fun refreshWidget(params: ActionParams?, ctx: ActionContext): Any? {
        val brick = PageSupport.brickContext(ctx) ?: return ActionFailure(ActionError("scope", "no_brick_context"))
        val context = XbApp.context ?: return ActionFailure(ActionError("scope", "no_bundle_context"))
        val p = params as? WidgetRefreshParams
        // Desktop widgets are included unless "desktop" is false or "0"
        val desktopValue = p?.desktop
        var desktop = true
        // true or "TRUE" keep desktop on, while false, "false", "0" or an Int 0 turn it off. Any
        // other value, such as "no", "" or a Double 0.0 (which reads as "0.0"), keeps it on.
        if (desktopValue != null) {
            if (desktopValue is Boolean) {
                desktop = desktopValue
            } else {
                val text = desktopValue.toString().lowercase()
                if (text.isNotEmpty() && (text == "false" || text == "0")) {
                    desktop = false
                }
            }
        }

        val outcome = WidgetRefresher.refresh(
            context,
            (brick as? BundleScoped)?.bundleId(),
            brick.brickId(),
            p?.scope,
            p?.widgetId,
            desktop,
            0,
        )
        // An outcome type without a branch here counts as an unknown scope.
        return when (outcome) {
            is RefreshOk -> ActionSuccess(mapOf("refreshed" to outcome.refreshed))
            is NoSelfOutcome -> ActionFailure(ActionError("scope", "no_brick_context"))
            is NoScopeOutcome -> ActionFailure(ActionError("scope", "unknown_scope"))
            is NoBundleOutcome -> ActionFailure(ActionError("scope", "no_bundle_context"))
            is NoWidgetOutcome -> ActionFailure(ActionError("widgetId", "widget_not_in_bundle"))
            else -> ActionFailure(ActionError("scope", "unknown_scope"))
        }
    }

    /**
     * Stores p as the brick's values through ThemeSettings.setBrickValues, with an empty map when
     * params are missing. A null app context reports the same no_brick_context error as a missing
     * brick id. NonScalarKey puts the offending key in the error field, and any unlisted outcome
     * counts as brick_not_found.
     */
    private fun widgetBrickParamsRefresh(params: ActionParams?, ctx: ActionContext): Any? {
        val brickId = PageSupport.brickContext(ctx)?.brickId()
            ?: return ActionFailure(ActionError("brickId", "no_brick_context"))
        val context = XbApp.context ?: return ActionFailure(ActionError("brickId", "no_brick_context"))
        val p = params as? XPageAnyObjectParams
        return when (val outcome = ThemeSettings.setBrickValues(context, brickId, p ?: HashMap<String, Any?>())) {
            is OkResult2 -> ActionSuccess(mapOf("params" to outcome.params))
            is NonScalarKey -> ActionFailure(ActionError(outcome.key, "non_scalar_value"))
            is BrickNotFound -> ActionFailure(ActionError("brickId", "brick_not_found"))
            else -> ActionFailure(ActionError("brickId", "brick_not_found"))
        }
    }

    /**
     * Calls close() on the brick context when one exists, and succeeds either way.
     */
    private fun closePage(ctx: ActionContext): Any? {
        PageSupport.brickContext(ctx)?.close()
        return ActionSuccess(null)
    }

    /**
     * Writes each entry of p into the root runtime's variables by path; params of another type do
     * nothing. runtime.root is read per entry, so with no root every entry is skipped, and null or
     * empty keys are skipped too. Cancellation is checked per entry, so writes made before a
     * cancel stay in place.
     */
    private fun setState(params: ActionParams?, ctx: ActionContext): Any? {
        val p = params as? XPageAnyObjectParams ?: return ActionSuccess(null)
        for ((key, value) in p.entries) {
            val runtime = ctx.runtime.root ?: continue
            // Values are ignored once the flow has been cancelled
            if (!ctx.cancellation.cancelled.get() && !key.isNullOrEmpty()) {
                // A null value removes the key; this path does not take the runner's mutex itself.
                if (value == null) {
                    runtime.removeResult(key)
                    continue
                }
                // This withLock is kotlin.concurrent's extension on a java.util.concurrent Lock,
                // so it blocks the thread while waiting rather than suspending.
                runtime.mutex.withLock {
                    // Writes happen under the flow's mutex; the key is a path into the flow's
                    // values and the value is copied first.
                    TemplateUtil.setByPath(key, runtime.variables, UtilsMap.deepCopy(value))
                }
            }
        }
        return ActionSuccess(null)
    }

    /**
     * Hands p, or an empty map, to brick.applyState and returns null whether or not a brick
     * exists.
     */
    private suspend fun pageApplyState(params: ActionParams?, ctx: ActionContext): Any? {
        val brick = PageSupport.brickContext(ctx)
        if (brick != null) {
            val p = params as? XPageAnyObjectParams
            brick.applyState(p ?: HashMap())
        }
        return ActionSuccess(null)
    }

    /**
     * Calls brick.redraw() when a brick context exists; the success value is always null.
     */
    private suspend fun redraw(params: ActionParams?, ctx: ActionContext): Any? {
        val brick = PageSupport.brickContext(ctx)
        if (brick != null) {
            (params as? XPageRedrawParams)?.id
            brick.redraw()
        }
        return ActionSuccess(null)
    }

    /**
     * Calls reload() on the brick context when one exists.
     */
    private suspend fun pageReload(ctx: ActionContext): Any? {
        PageSupport.brickContext(ctx)?.reload()
        return ActionSuccess(null)
    }

    /**
     * Calls goBack() on the brick context when one exists.
     */
    private suspend fun pageGoTo(ctx: ActionContext): Any? {
        PageSupport.brickContext(ctx)?.goBack()
        return ActionSuccess(null)
    }

    /**
     * Also the target for any kind code that execute does not list.
     */
    private suspend fun removeView(ctx: ActionContext): Any? {
        PageSupport.brickContext(ctx)?.remove()
        return ActionSuccess(null)
    }

    /**
     * The kind codes run 0 to 28 without gaps, and each matches one branch of execute. A
     * constructor value outside them runs removeView.
     */
    companion object {
        private const val K_ALERT_ADD = 0
        private const val K_ALERT_REMOVE = 1
        private const val K_ALERT_SKIP = 2
        private const val K_INPUT_BLUR = 3
        private const val K_INPUT_CLEAR = 4
        private const val K_INPUT_FOCUS = 5
        private const val K_INPUT_SELECT = 6
        private const val K_INPUT_SET_VALUE = 7
        private const val K_OPEN_URL = 8
        private const val K_OPEN_SHEET = 9
        private const val K_DIALOG = 10
        private const val K_START_PAGE_FOR_RESULT = 11
        private const val K_ALERT = 12
        private const val K_CONFIRM = 13
        private const val K_HIDE_KEYBOARD = 14
        private const val K_SHOW_NOTICE = 15
        private const val K_BUSY_END = 16
        private const val K_OPEN_SHEET_WITH_SOURCE = 17
        private const val K_UI_PROGRESS = 18
        private const val K_TOAST_SHOW = 19
        private const val K_PICK_WIDGET = 20
        private const val K_REFRESH_WIDGET = 21
        private const val K_WIDGET_BRICK_PARAMS_REFRESH = 22
        private const val K_CLOSE_PAGE = 23
        private const val K_SET_STATE = 24
        private const val K_PAGE_APPLY_STATE = 25
        private const val K_REDRAW = 26
        private const val K_PAGE_RELOAD = 27
        private const val K_PAGE_GO_TO = 28
    }
}
