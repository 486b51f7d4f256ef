/*
 * Hosts one rendered page of a bundle. It loads the root node from the raw page definition and
 * route parameters, applies the node's title, and runs the page's event handlers as action flows.
 * It also keeps a main-thread timer that refreshes registered views on their own intervals, and it
 * answers host queries about closing, results and visibility. Loading has a fixed order: the
 * page's state is swapped and a load starts, the loader builds a node from rootRaw and
 * routeParams, applyNode posts title updates, and main-thread blocks finish the render. `state`,
 * `runningEvents` and the view registry are shared by all of these paths.
 */
package cn.dalvovel.xbundleapp

import app.action.ActionContext
import actionrunner.ActionHost
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.inputmethod.BaseInputConnection
import com.isuper.lib.actionflow.ActionConfig
import app.expression.Evaluator as ExpressionEvaluator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * rootRaw is read for its "id", "title" and "__xpagePageI18n" keys, and each load passes rootRaw
 * and routeParams to the loader again.
 */
class XPage(
    val bundle: BundleInfo,
    pageId: String,
    val rootRaw: Map<String, Any?>,
    val routeParams: Map<String, Any?>
) : DataStore, PageScope, ActionHost, ItemSource, Playback {
    var started: Boolean = false
    /** Set when a refresh was put off while the IME composed text (ChangeWatcher runs it once the text is committed). */
    var rendered: Boolean = false
    var renderContext: kotlinx.coroutines.CoroutineScope? = null
    var closed = false
    var dismisser: PageDismisser? = null
    /** Told when the page finishes its host activity itself (XFormPageActivity's load task then leaves it alone). */
    @JvmField var hostCallback: (() -> Any?)? = null
    /**
     * Written only by seekTo and returned by getPosition.
     */
    var lastTick: Long = 0L
    var pageLabel: String? = null
    @JvmField var navigator: XbPageScrollView? = null
    var currentActivity: Activity? = null
    var resultSink: ((HashMap<String, Any?>?) -> Unit)? = null
    var onTitleChange: TitleListener? = null
    var paused: Boolean = false
    /**
     * Uptime instant at which delayedTask is next due; postDelayedTask sets it.
     */
    var deadline: Long = 0L
    /**
     * Replaced rather than mutated: mergeState builds a new map and bind swaps in the caller's
     * map.
     */
    var state: Map<String, Any?> = emptyMap()
    val engine: PageNodeLoader by lazy { PageNodeLoader(bundle, this) }
    private val sessionHandle: BundleNavigator by lazy { BundleNavigator(this) }
    private val scopeHolder: ScopeHolder by lazy { ScopeHolder(this) }
    val extras = LinkedHashMap<String, Any?>()
    var pageTag: Any? = PageDefaults.INITIAL
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Keyed the same way as lastVisibleTimes. Each registration holds a weakly reachable owner
     * plus its interval entries, and the shown code touches it only under registryLock.
     */
    private val viewRegistry = HashMap<String, ViewRegistration>()
    val lastVisibleTimes = HashMap<String, Long>()
    val registryLock = Any()
    val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself with the delay from activeDuration, so the loop runs until postDelayedTask or
     * removeCallbacks replaces it.
     */
    val delayedTask = Runnable {
        refreshDueViews()
        postDelayedTask(activeDuration())
    }
    @JvmField val inputFields = HashMap<String, FocusableView>()
    /**
     * Cleared together with inputFields by clearCache.
     */
    val pendingFields = HashMap<String, FocusableView>()
    @JvmField var lastInput: String = ""
    /** Views of the shown page by node id, gathered while the next page is built. */
    @JvmField val refs = HashMap<String, android.view.View>()
    /** Set when the next render must not gather the old page's views. */
    @JvmField var skipViewIndex = false
    val clock = TrackRegistry(SystemClock.uptimeMillis())
    /**
     * Keys of events whose actions are running; runEvent uses it to refuse reentry and isLoading
     * reads it.
     */
    @JvmField val runningEvents = HashSet<String>()

    // Refreshes every registered view whose interval has elapsed, dropping views that were collected.
    fun refreshDueViews() {
        // Interval times use wall-clock time, while deadline uses uptime.
        val now = System.currentTimeMillis()
        // Due views are collected under the lock and refreshed after it is released, so no view
        // refresh runs while registryLock is held.
        val due = ArrayList<Pair<String, RefreshableView>>()
        synchronized(registryLock) {
            val iterator = viewRegistry.entries.iterator()
            while (iterator.hasNext()) {
                val (key, registration) = iterator.next()
                val view = registration.owner.get()
                // The owner was collected, so its entry and its timestamp are dropped together.
                if (view == null) {
                    iterator.remove()
                    lastVisibleTimes.remove(key)
                    continue
                }
                // Intervals are clamped for the view's context and for whether the manifest has an
                // empty network, then compared against the key's last refresh time.
                if (IntervalSchedule.shouldRun(
                        IntervalSchedule.clampIntervals(
                            view.context,
                            registration.entries,
                            IntervalSchedule.hasEmptyNetwork(bundle.manifest)
                        ), lastVisibleTimes[key], now, null
                    )
                ) {
                    // The time is stamped before the refresh, so activeDuration measures the next
                    // delay from this run.
                    lastVisibleTimes[key] = now
                    due.add(key to view)
                }
            }
        }
        for ((_, view) in due) {
            view.refresh()
        }
        due.map { it.first }
    }

    /**
     * Combines the next delay of every live view through clampedDelay. Collected views are skipped
     * here but only removed by refreshDueViews.
     */
    fun activeDuration(): Long {
        val now = System.currentTimeMillis()
        val intervals = mutableListOf<Long?>()
        synchronized(registryLock) {
            for ((key, registration) in viewRegistry) {
                val view = registration.owner.get() ?: continue
                intervals.add(
                    IntervalSchedule.nextDelay(
                        IntervalSchedule.clampIntervals(
                            view.context,
                            registration.entries,
                            IntervalSchedule.hasEmptyNetwork(bundle.manifest)
                        ), lastVisibleTimes[key], now
                    )
                )
            }
        }
        return IntervalSchedule.clampedDelay(intervals)
    }

    suspend fun runActions(handler: Any?, params: Map<String, Any?>, event: Map<String, Any?>) {
        val merged = LinkedHashMap<String, Any?>()
        // The event is added last, so it overrides any param named "@event": params
        // {"a":1,"@event":0} merged with event E gives {"a":1,"@event":E}.
        for (part in arrayOf(params, mapOf("@event" to event))) {
            merged.putAll(part)
        }
        val actions = engine.sourceResolver.resolveDepends(handler, merged)
        val gson = SerializerHolder.serializer
        val locale = I18nUtils.getLocale(currentActivity)
        for (action in actions) {
            // Rebuilt for each action from pageI18n.
            val i18n = com.bumptech.glide.c_2.H(pageI18n)
            val args = I18nUtils.buildTemplateData(
                action.payload as Map<String, Any?>,
                action.options,
                i18n,
                locale,
                bundle.lang,
                event
            )
            // Items go through a JSON round trip into ActionConfig. If parsing fails, only that
            // action is skipped and the loop goes on.
            val configs = runCatching {
                val parsed: Array<ActionConfig> =
                    gson.fromJson(gson.toJson(action.items), Array<ActionConfig>::class.java)
                parsed.toList()
            }.getOrNull() ?: continue
            ActionContext.executeFlow(configs, args, 15000, ActionContext(7, this))
        }
    }

    /**
     * A node that declares its own long-press menu ([handler]) runs it in place of the built-in
     * node menu, with the node's values as params.
     */
    suspend fun showRcnMenu(handler: Any?, values: Map<String, Any?>?, view: NodeMenuView) {
        // The event map carries type "longPress" and the node's id.
        runActions(handler, values ?: emptyMap(), mapOf("type" to "longPress", "nodeId" to view.xbNodeId))
    }

    /** True while an event's actions run: the page renders again when they end. */
    fun isLoading(): Boolean = runningEvents.isNotEmpty()

    // Runs an event handler at most once at a time per key, refreshing before and after.
    suspend fun runEvent(key: String, handler: Any?, params: Map<String, Any?>) {
        // A second call for the same key returns at once, without refreshing.
        if (runningEvents.contains(key)) {
            return
        }
        runningEvents.add(key)
        // The key is added before this refresh, so isLoading is true while it renders.
        refresh()
        try {
            runActions(handler, params, emptyMap())
        } finally {
            // If the actions throw, the key is still released, but the exception skips the closing
            // refresh.
            runningEvents.remove(key)
        }
        refresh()
    }

    fun postDelayedTask(l1: Long) {
        // Removing the pending callback first keeps at most one delayedTask queued.
        uiHandler.removeCallbacks(delayedTask)
        deadline = SystemClock.uptimeMillis() + l1
        uiHandler.postDelayed(delayedTask, l1)
    }

    override fun getSession(): BundleNavigator = sessionHandle

    /**
     * State and node states are reset before started is set, and old input fields are cleared on
     * the main thread before the first load. The result of scrollToTop is returned.
     */
    override suspend fun initialize(): Any? {
        state = emptyMap()
        engine.nodeStates.clear()
        started = true
        withContext(Dispatchers.Main) {
            clearCache(this@XPage)
        }
        fetchAndApply()
        return withContext(Dispatchers.Main) {
            scrollToTop(this@XPage)
        }
    }

    override fun getSettings(): BundleInfo {
        return bundle
    }

    override fun close() {
        val sink = resultSink
        // Without a result sink, a dismisser takes precedence. Otherwise hostCallback runs and the
        // activity finishes on its UI thread. With no activity, nothing happens.
        if (sink == null) {
            val current = dismisser
            if (current != null) {
                current.dismiss()
                return
            }
            val act = currentActivity ?: return
            hostCallback?.invoke()
            act.runOnUiThread { act.finish() }
            return
        }
        // closed makes the sink fire at most once, here with null.
        if (!closed) {
            closed = true
            sink(null)
        }
    }

    override fun getPosition(): Long = lastTick

    override suspend fun mergeState(values: HashMap<String, Any?>) {
        // New values win on key clashes: {a:1,b:2} merged with {b:3} gives {a:1,b:3}, and earlier
        // holders of the old map keep it unchanged.
        val merged = LinkedHashMap<String, Any?>(state)
        merged.putAll(values)
        state = merged
        refresh()
    }

    override suspend fun bind(snapshot: HashMap<String, Any?>) {
        // Takes the caller's map as is, with no copy.
        state = snapshot
        refresh()
    }

    override suspend fun refresh() {
        // A refresh while the IME is composing text is deferred.
        val composing = withContext(Dispatchers.Main) {
            // Read on the main thread because it inspects the input views' text.
            hasComposingText
        }
        if (composing) {
            // No load happens here; the flag records that a refresh was put off.
            rendered = true
            return
        }
        // The focused field and its selection are captured before rendering and passed to
        // finishLoading so they can be restored.
        val focus = withContext(Dispatchers.Main) {
            captureFocus(this@XPage)
        }
        withContext(Dispatchers.Main) {
            prepareRender(focus, this@XPage)
        }
        val node = engine.loadRootPage(rootRaw as Map<String, Any>, routeParams as Map<String, Any>)
        applyNode(node)
        withContext(Dispatchers.Main) {
            finishLoading(node, this@XPage, focus)
        }
    }

    override suspend fun requestRefresh() {
        refresh()
    }

    override fun openQuery(): XPage = this

    override fun isReady() = false

    /** A dialog form opened for this page is refused once the page has closed or its activity is finishing (isReady stays false for a page). */
    override fun isDismissed(): Boolean = closed || currentActivity?.isFinishing == true

    override suspend fun load() {
        // Uses loadPageNode instead of loadRootPage and restores no focus.
        val node = engine.loadPageNode(rootRaw as Map<String, Any>, routeParams as Map<String, Any>)
        applyNode(node)
        withContext(Dispatchers.Main) {
            finishLoading(node, this@XPage)
        }
    }

    override fun getLabel(): String? = pageLabel

    override val page: Activity? get() = currentActivity

    override fun getActivity(): Activity? = currentActivity

    fun setActivity(activity: Activity?) {
        currentActivity = activity
    }

    /** Visible while its host is resumed: the host sets paused in onResume and clears it in onPause. */
    override fun isVisible(): Boolean = paused

    /** Only a recent tap on one of its nodes (lastTick, set by seekTo) counts as the page's user activation. */
    override fun isPlaying(): Boolean = false

    override fun openSession(): BundleNavigator = sessionHandle

    override val pageKey: String
        get() = bundle.id

    override fun onResult(result: HashMap<String, Any?>?) {
        // Unlike close, there is no fallback when no sink is set, and closed limits delivery to
        // one result.
        val sink = resultSink
        if (sink != null && !closed) {
            closed = true
            sink(result)
        }
    }

    override fun isModal() = false

    override fun isEmbedded() = false

    @Suppress("UNCHECKED_CAST")
    override fun getItems(): List<String>? = NetworkSecurity.loadNetworkHosts(bundle.id) as List<String>?

    override fun seekTo(d1: Long) {
        lastTick = d1
    }

    override fun getSchema(): ScopeHolder = scopeHolder

    val pageI18n: Map<String, Any?>?
        get() {
            // Null when the key is missing or its value is not a map.
            val value = rootRaw["__xpagePageI18n"] as? Map<String, Any?>
            return value
        }

    val hasComposingText: Boolean
        get() {
            if (inputFields.isEmpty()) return false
            for (view in inputFields.values) {
                val text = view.text ?: continue
                // Any field whose text has a composing span (start not -1) makes the whole page
                // count as composing.
                if (BaseInputConnection.getComposingSpanStart(text) != -1) return true
            }
            return false
        }

    /**
     * Same load path as refresh, without the composing check or the focus capture and restore.
     */
    suspend fun fetchAndApply() {
        val node = engine.loadRootPage(rootRaw as Map<String, Any>, routeParams as Map<String, Any>)
        applyNode(node)
        withContext(Dispatchers.Main) {
            finishLoading(node, this@XPage)
        }
    }

    fun applyNode(node: ResourceNode) {
        val rawId = rootRaw["id"] as? String
        // Only the root node (its id equals rootRaw's "id") updates the label, and this happens
        // whether or not a title listener is set.
        if (node.id == rawId) {
            mainHandler.post { updateTitle(this, node) }
        }
        if (onTitleChange == null) {
            return
        }
        val rawTitle = rootRaw["title"] ?: return
        val rawId2 = rootRaw["id"] as? String
        if (node.id != rawId2) {
            return
        }
        // An evaluation failure yields a null title instead of an error.
        val evaluated = runCatching {
            evaluateTitle(rawTitle, node.readScope as Map<String, Any?>)
        }.getOrNull()
        // Whole finite numbers lose their fraction: 3.0 gives "3" and 2.5 stays "2.5". Other types
        // give null, and a blank result after trimming also becomes null.
        val title = when (evaluated) {
            is String -> evaluated
            is Number -> {
                val d = evaluated.toDouble()
                if (d == kotlin.math.floor(d) && !d.isInfinite()) {
                    evaluated.toLong().toString()
                } else {
                    evaluated.toString()
                }
            }

            else -> null
        }?.trim()?.takeIf { it.isNotEmpty() }
        // Posted to the main thread, so the listener may receive null.
        mainHandler.post { updateTitle(this, title) }
    }

    private fun evaluateTitle(expr: Any, scope: Map<String, Any?>): Any? {
        // Only strings are evaluated against the node's read scope; any other value, such as the
        // number 5, is returned unchanged and formatted by applyNode.
        return if (expr is String) {
            ExpressionEvaluator.evaluate(expr, scope, null)
        } else {
            expr
        }
    }
}

// Main-thread steps of a page load. Each runs the page's block for that step in the calling scope.

/** Drops the input fields of the previous render, so none of them outlives a new session. */
private fun clearCache(page: XPage) {
    // Called on the main thread at the start of initialize.
    page.inputFields.clear()
    page.pendingFields.clear()
}

private fun CoroutineScope.scrollToTop(page: XPage): Any? = ScrollToTopBlock(page, null).e(this, null)

/** The focused field's key and selection bounds, all null when no field has focus. */
private fun CoroutineScope.captureFocus(page: XPage): x4.k_2 {
    // The collector's Triple is repacked field by field, keeping its order.
    val focus = FocusedSelectionCollector(page, null).invoke(this, null) as Triple<*, *, *>
    return x4.k_2(focus.first, focus.second, focus.third)
}

private fun CoroutineScope.prepareRender(focus: x4.k_2, page: XPage) {
    SuppressFocusLambda(focus, page, null).e(this, null)
}

private fun CoroutineScope.finishLoading(node: ResourceNode, page: XPage) {
    PickHandlerLambda(page, node, null).e(this, null)
}

private fun CoroutineScope.finishLoading(node: ResourceNode, page: XPage, focus: x4.k_2) {
    SelectionRestoreCoroutine(page, node, focus, null).e(this, null)
}

/** The root node's own title, as written, becomes the page label. */
private fun updateTitle(page: XPage, node: ResourceNode) {
    // The title is taken unevaluated; a non-string title sets the label to null.
    page.pageLabel = node.raw["title"] as? String
}

private fun updateTitle(page: XPage, title: String?) {
    // Does nothing when no listener is set.
    page.onTitleChange?.onTitleChange(title)
}
