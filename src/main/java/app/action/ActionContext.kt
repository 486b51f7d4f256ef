package app.action

import app.contentref2.ContentRefResolveContext
import app.registry.ActionRegistry
import cn.dalvovel.xbundleapp.DelegatingSession
import com.isuper.lib.actionflow.ActionConfig
import formconfig.view.SyncClient
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope

/**
 * One run of an action flow: its host ([kind] and [source]: the flow's DataBundleSource or the
 * page's bridge value), cancellation, values and step states, queued runs and their worker, and the
 * [runtime] the actions read (app state, results). The companion holds what the app publishes at
 * start (XbApp) and the flow entry points.
 */
class ActionContext(val kind: Int, val source: Any?) {

    /** Set once the flow is stopped; [reason] says why. */
    class Cancellation {
        @JvmField val cancelled = AtomicBoolean(false)
        @Volatile var reason: ActionError? = null

        fun cancel(reason: ActionError?) {
            if (cancelled.compareAndSet(false, true)) this.reason = reason
        }
    }

    /** Where file references of the steps resolve. */
    class Config(var refContext: ContentRefResolveContext? = null, var baseDir: File? = null)

    /** What the actions reach through the context: the flow's app state and its top-level results. */
    inner class Runtime(val appState: AppState) {
        var root: ActionRunner? = null

        fun results(): Map<String, Any?> = root?.snapshotVariables() ?: emptyMap()

        fun removeResult(key: String) {
            root?.removeResult(key)
        }
    }

    val cancellation = Cancellation()
    val config = Config()
    val runtime = Runtime(AppState(this))

    /** The page runtime a page's flow runs against (PageNodeLoader's XPage), when there is one. */
    var pageRuntime: (() -> Any?)? = null

    /** Bundle flows look actions up in the scoped registry (with the bundle data actions). */
    var usesScopedRegistry = false
    var mergePolicy = MergePolicy.lastWriteWins

    @JvmField var clientFactory: HttpClientFactory? = null

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val workerLock = ReentrantLock()
    var worker: Job? = null
    val runs = RunRegistry()

    val actionStatesLock = ReentrantLock()
    val actionStates = HashMap<String, Any?>()

    /** While a long-running action waits (dialogs, pages), the flow's timeout is paused. */
    val activeLock: ReentrantLock get() = runtime.appState.pauseLock
    var activeSince: Long?
        get() = runtime.appState.pausedSince
        set(value) {
            runtime.appState.pausedSince = value
        }

    fun endActive() {
        val appState = runtime.appState
        appState.pauseLock.withLock {
            val since = appState.pausedSince ?: return
            appState.pausedMillis += System.nanoTime() / 1000000L - since
            appState.pausedSince = null
        }
    }

    /** The step states ("@id" entries) the steps' templates can read. */
    fun systemValues(): Map<String, Any?> = actionStatesLock.withLock { HashMap(actionStates) }

    /**
     * The HTTP client factory of this flow: made once from the session the app's host callback
     * gives for it (XbApp's MultiFunction kind 9), over the shared pool; the shared one without a host.
     */
    fun session(): HttpClientFactory = clientFactory ?: (hostLock.withLock { host } as? L4.l_2)?.let {
        val session = it.g(this) as DelegatingSession
        HttpClientFactory(sharedClients.pool, session.builder as L0_2, session.urlCheck).also { f -> clientFactory = f }
    } ?: sharedClients

    fun cookieStore(): SessionCookies = session().pool.cookies

    /** An action reports an error without failing: it is logged and kept as the last error. */
    operator fun invoke(error: ActionError) {
        println(error.describe())
        runtime.appState.lastError = error
    }

    /**
     * Runs [steps] with [params] as the flow's values (and [extras] over them) within [priority]
     * milliseconds, the time long-running actions wait not counted (ResultMerger); the outcome
     * carries the flow's results.
     */
    suspend fun runWorkflow(
        steps: List<Any?>,
        params: Map<String, Any?>,
        priority: Int,
        extras: Map<String, Any?>,
    ): ActionOutcome {
        val root = SequenceRunner(this, LinkedHashMap(params), extras)
        runtime.root = root
        val service = object : SkippedItem {
            override suspend fun load(items: List<Any?>) {
                root.setVariables(items)
            }

            override fun results(): Any? = root.snapshotVariables()
        }
        val merged = coroutineScope { ResultMerger(runtime.appState, service, steps, priority).merge(this) }
        if (merged is Found) {
            val reason = cancellation.reason
            return when {
                reason != null -> ActionFailure(reason)
                cancellation.cancelled.get() -> ActionCancelled
                else -> ActionSuccess(merged.results)
            }
        }
        // Queued background runs end with the flow only when it is cancelled or runs out of time.
        cancellation.cancel(null)
        scope.cancel()
        return if (merged is TickEnd) ActionTimeout else ActionCancelled
    }

    companion object {
        /** Guards the shared action state the app publishes (XbApp). */
        @JvmField val stateLock = ReentrantLock()

        /** The host's named actions (ActionDispatcher, the bridge handlers) by name, in its state map. */
        @JvmField val syncClient = SyncClient(0, ReentrantLock(), HashMap<Any?, Any?>())

        @JvmField val primaryProviderLock = ReentrantLock()

        /** Gives the host's data (HostData: the application context). */
        @JvmField var primaryProvider: L4.a_2? = null

        @JvmField val secondaryProviderLock = ReentrantLock()

        /** Gives the credential status resolver. */
        @JvmField var secondaryProvider: L4.a_2? = null

        @JvmField val hostLock = ReentrantLock()

        /** The app's host callback (XbApp's MultiFunction). */
        @JvmField var host: Any? = null

        @JvmField val registry = ActionRegistry(5).also { it.register(RegistrySetup(3)) }

        @JvmField val scopedRegistryLock = ReentrantLock()
        @JvmField var scopedRegistry: ActionRegistry? = null

        private val sharedClients = HttpClientFactory()

        /** Runs a page's data flow against its runtime. */
        @JvmStatic
        suspend fun execute(
            actions: List<ActionConfig>,
            data: Map<String, Any?>,
            timeoutMs: Int,
            runtime: () -> Any?,
        ): ActionOutcome {
            val context = ActionContext(7, null)
            context.pageRuntime = runtime
            return context.runWorkflow(actions, data, timeoutMs, emptyMap())
        }

        /** Runs a bundle's flow with the bundle's data actions, for [host]. */
        @JvmStatic
        suspend fun executeBundleFlow(
            actions: List<ActionConfig>,
            data: Map<String, Any?>,
            timeoutMs: Int,
            host: ActionContext,
        ): ActionOutcome {
            host.usesScopedRegistry = true
            return host.runWorkflow(actions, data, timeoutMs, emptyMap())
        }

        /** Runs a page's flow for [host] with the shared actions. */
        @JvmStatic
        suspend fun executeFlow(
            actions: List<ActionConfig>,
            data: Map<String, Any?>,
            timeoutMs: Int,
            host: ActionContext,
        ): ActionOutcome = host.runWorkflow(actions, data, timeoutMs, emptyMap())
    }
}
