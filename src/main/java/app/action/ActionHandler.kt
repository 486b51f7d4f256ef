/*
 * Implements the steps a flow engine can run: each object extends BaseAction with its params
 * class, and execute turns those params plus an ActionContext into an ActionSuccess carrying a
 * value or an ActionFailure. The steps prune stored results, look up a credential status, trigger
 * refreshes, post toast and loading feedback to the UI host's handler, pause, log, clear cookies
 * and pass selector evaluation to DimensionUtils. The eight x.* data steps first call
 * resolveRenviNia for a bundle id from the context's source and return its failure unchanged when
 * there is none; then they go through XDataStore. Shared app state is reached through
 * context.runtime.appState and is guarded by its own locks where it is written.
 */
package app.action

import app.support.BaseDecoder.nonBlankStringOrNull
import cn.dalvovel.xbundleapp.CredentialStatusResolver
import cn.dalvovel.xbundleapp.DataBundleId
import cn.dalvovel.xbundleapp.DataBundleSource
import cn.dalvovel.xbundleapp.PageScope
import cn.dalvovel.xbundleapp.XDataStore
import com.isuper.lib.actionflow.ClearCookieActionParams
import com.isuper.lib.actionflow.CredentialActionParams
import com.isuper.lib.actionflow.DataActionParams
import com.isuper.lib.actionflow.EmptyParams
import com.isuper.lib.actionflow.ErrorActionParams
import com.isuper.lib.actionflow.HideLoadingActionParams
import com.isuper.lib.actionflow.LogActionParams
import com.isuper.lib.actionflow.ResultFilterActionParams
import com.isuper.lib.actionflow.SelectorParseParams
import com.isuper.lib.actionflow.ShowLoadingActionParams
import com.isuper.lib.actionflow.SleepActionParams
import com.isuper.lib.actionflow.ToastActionParams
import kotlinx.coroutines.delay
import parser.DimensionUtils
import kotlin.concurrent.withLock

/**
 * Keeps only the results whose keys appear in params.keys; for results a, b and c and keys [a], b
 * and c are removed, and an empty key list removes every result.
 */
object ActionHandler : BaseAction<ResultFilterActionParams>(ResultFilterActionParams::class.java) {
    override suspend fun execute(
        params: ResultFilterActionParams,
        context: ActionContext
    ): ActionOutcome {
        val whiteList = params.keys.toHashSet()
        // The keys are copied to a list first, so removing results does not change the key
        // collection while it is being walked.
        context.runtime.results().keys.toList().filterNot { it in whiteList }.forEach { context.runtime.removeResult(it) }
        return ActionSuccess(null)
    }
}

/**
 * Answers with a map holding "state" and "fp", taken from the resolver or from
 * CredentialStatus.EMPTY when no id is given.
 */
object FetchCredentialStatusAction : BaseAction<CredentialActionParams>(CredentialActionParams::class.java) {
    override suspend fun execute(
        params: CredentialActionParams,
        context: ActionContext
    ): ActionOutcome {
        val request = context.runtime
        val appState = request.appState
        // The resolver is created lazily from the registered provider
        val resolver = synchronized(appState) {
            // The check and the assignment share the appState monitor, so concurrent calls build
            // the resolver at most once and later calls reuse the stored one.
            if (appState.credentialResolver == null) {
                // A missing provider leaves the resolver null, and the elvis below turns that into
                // a failure; the next call tries again.
                val provider = AppState.credentialLock.withLock { AppState.credentialProvider }
                appState.credentialResolver = provider?.a() as CredentialStatusResolver?
            }
            appState.credentialResolver
        } ?: return ActionFailure(ClickAction("credential.state 不可用:未 configureCredentialStore"))

        // The bundle id of the host data identifies the client; a null or blank id fails the step
        // before any lookup.
        val client = nonBlankStringOrNull(request.appState.hostData.dataBundleId)
            ?: return ActionFailure(ClickAction("credential.state 不可用:缺少沙盒身份(hostData.dataBundleId)"))

        // A null id becomes the empty key, which short-circuits to the empty status without
        // calling the resolver.
        val key = params.id?.toString() ?: ""
        if (key.isEmpty()) {
            val empty = CredentialStatus.EMPTY
            return ActionSuccess(mapOf("state" to empty.state.value, "fp" to empty.fingerprint))
        }

        val status = resolver.resolveStatus(client, key)
        return ActionSuccess(mapOf("state" to status.state.value, "fp" to status.fingerprint))
    }
}

data object RefreshAction : BaseAction<EmptyParams>(EmptyParams::class.java) {
    override suspend fun execute(
        params: EmptyParams,
        context: ActionContext,
    ): ActionOutcome {
        val runtime = context.runtime
        val appState = runtime.appState
        // Flag the request under the state lock before refreshing
        appState.lock.withLock {
            appState.refreshRequested = true
        }
        // refresh runs after the lock is released, so the lock is not held for the whole refresh.
        appState.refresh(false)
        return ActionSuccess(null)
    }
}

/**
 * Like RefreshAction, but it calls refresh without setting refreshRequested.
 */
private data object AutoRefreshAction : BaseAction<EmptyParams>(EmptyParams::class.java) {
    override suspend fun execute(
        params: EmptyParams,
        context: ActionContext,
    ): ActionOutcome {
        val runtime = context.runtime
        runtime.appState.refresh(false)
        return ActionSuccess(null)
    }
}

data object ErrorAction : BaseAction<ErrorActionParams>(ErrorActionParams::class.java) {
    override suspend fun execute(
        params: ErrorActionParams,
        context: ActionContext,
    ): ActionOutcome {
        // The message is reported through the context, and the action returns a failure.
        context(ClickAction(params.errorMsg ?: ""))
        // A null errorMsg yields an empty message in both the report and the failure.
        return ActionFailure(ClickAction(params.errorMsg ?: ""))
    }
}

data object ToastAction : BaseAction<ToastActionParams>(ToastActionParams::class.java) {
    override suspend fun execute(
        params: ToastActionParams,
        context: ActionContext,
    ): ActionOutcome? = with(ActionValueParser) {
        // A message that canonical rejects fails the step with a ParameterError naming "message".
        val message = canonical(params.message)
            ?: return ActionFailure(ParameterError("message", "message is empty"))
        // The style is matched case-insensitively; a missing or unknown style, for example
        // "notice", falls back to info.
        val style = when (canonical(params.style)?.lowercase()) {
            "warning" -> ToastStyle.warning
            "error" -> ToastStyle.error
            "success" -> ToastStyle.success
            else -> ToastStyle.info
        }
        val ui = context.runtime.appState.ui
        val host = ui.host
        // The toast is posted to the host's handler, so execute returns without waiting for it to
        // be shown.
        host.handler.post { host.showToast(message, style) }
        return@with ActionSuccess(null)
    }
}

data object ShowLoadingAction : BaseAction<ShowLoadingActionParams>(ShowLoadingActionParams::class.java) {
    override suspend fun execute(
        params: ShowLoadingActionParams,
        context: ActionContext,
    ): ActionOutcome = with(ActionValueParser) {
        val progressValue = parseNumber(params.progress)
        // Only values inside the Int range are converted; a number outside it, or an unparsable
        // one, gives the indeterminate Loading state. A NaN value would pass both negated checks
        // and convert to 0.
        val percent = if (
            progressValue != null &&
            !(progressValue < Int.MIN_VALUE.toDouble()) &&
            !(progressValue > Int.MAX_VALUE.toDouble())
        ) {
            progressValue.toInt()
        } else {
            null
        }
        if (percent != null) {
            // Truncation happens before clamping: 42.9 becomes 42, 150 becomes 100 and -5 becomes
            // 0.
            val progress = percent.coerceIn(0, 100)
            val ui = context.runtime.appState.ui
            val state = LoadingProgress(progress)
            val host = ui.host
            host.handler.post { host.updateLoading(state) }
        } else {
            val host = context.runtime.appState.ui.host
            host.handler.post { host.updateLoading(Loading) }
        }
        return ActionSuccess(null)
    }
}

data object HideLoadingAction : BaseAction<HideLoadingActionParams>(HideLoadingActionParams::class.java) {
    override suspend fun execute(
        params: HideLoadingActionParams,
        context: ActionContext,
    ): ActionOutcome = with(ActionValueParser) {
        // The delay is in milliseconds and defaults to 1500 when it cannot be parsed.
        val delayMillis = parseDouble(params.delay, false) ?: 1500.0
        // Converts to seconds, so 3000 becomes 3.0; a non-finite or non-positive delay falls back
        // to 1.5 seconds.
        val durationSec = delayMillis.takeIf { it.isFinite() }?.takeIf { it > 0.0 }?.div(1000.0) ?: 1.5
        // Only success, warning and error, in any case, produce a message type; any other status
        // passes null to hideLoading.
        val method = when (canonical(params.status)?.lowercase()) {
            "success" -> SuccessMessage(params.message)
            "warning" -> WarningMessage(params.message)
            "error" -> ErrorMessage(params.message)
            else -> null
        }
        context.runtime.appState.hideLoading(method, durationSec)
        return ActionSuccess(null)
    }
}

data object SleepAction : BaseAction<SleepActionParams>(SleepActionParams::class.java) {
    override suspend fun execute(
        params: SleepActionParams,
        context: ActionContext
    ): ActionOutcome = with(ActionValueParser) {
        println("sleep begin")
        // The timestamp is read as milliseconds and truncated, so 250.7 waits 250 ms; a missing or
        // non-positive value skips the wait.
        val sleepMillis = parseDouble(params.timestamp, false)?.toLong()
        if (sleepMillis != null && sleepMillis > 0) {
            // delay suspends the coroutine rather than blocking the thread.
            delay(sleepMillis)
        }
        println("sleep end")
        return ActionSuccess(null)
    }

}

data object ClearCookieAction : BaseAction<ClearCookieActionParams>(ClearCookieActionParams::class.java) {
    override suspend fun execute(
        params: ClearCookieActionParams,
        context: ActionContext
    ): ActionOutcome = with(ActionValueParser) {
        // Without a pattern the step fails; the pattern itself goes to the cookie store's clear
        // unchanged.
        val host = params.pattern ?: return ActionFailure(
            ParameterError("pattern", "The parameter has not been obtained")
        )
        context.cookieStore().clear(host)
        return ActionSuccess(null)
    }
}

object ReadXParam : BaseAction<DataActionParams>(DataActionParams::class.java) {
    override suspend fun execute(
        params: DataActionParams,
        context: ActionContext,
    ): ActionOutcome {
        val resolvedBundle = context.resolveRenviNia()
        if (resolvedBundle is ResolutionFailure) return resolvedBundle.failure

        // resolveRenviNia returns only a ResolutionFailure or a ResolvedBundle, so the cast holds
        // once the failure case has returned.
        val bundle = resolvedBundle as ResolvedBundle
        val key = dataKey(params)
        // A null read falls back to params.default, so a stored null cannot be told apart from a
        // missing key.
        return ActionSuccess(XDataStore.INSTANCE.readValue(bundle.store.backend, bundle.bundleId, key) ?: params.default)
    }
}

object ReadAllXParam : BaseAction<DataActionParams>(DataActionParams::class.java) {
    override suspend fun execute(
        params: DataActionParams,
        context: ActionContext,
    ): ActionOutcome {
        val resolvedBundle = context.resolveRenviNia()
        if (resolvedBundle is ResolutionFailure) return resolvedBundle.failure

        val bundle = resolvedBundle as ResolvedBundle
        // Returns the whole key-value map of the bundle.
        return ActionSuccess(XDataStore.INSTANCE.read(bundle.store.backend, bundle.bundleId))
    }
}

object ListXParam : BaseAction<DataActionParams>(DataActionParams::class.java) {
    override suspend fun execute(
        params: DataActionParams,
        context: ActionContext,
    ): ActionOutcome {
        val resolvedBundle = context.resolveRenviNia()
        if (resolvedBundle is ResolutionFailure) return resolvedBundle.failure

        val bundle = resolvedBundle as ResolvedBundle
        // Returns just the bundle's keys as a list.
        return ActionSuccess(XDataStore.INSTANCE.read(bundle.store.backend, bundle.bundleId).keys.toList())
    }
}

object CheckXParam : BaseAction<DataActionParams>(DataActionParams::class.java) {
    override suspend fun execute(
        params: DataActionParams,
        context: ActionContext,
    ): ActionOutcome {
        val resolvedBundle = context.resolveRenviNia()
        if (resolvedBundle is ResolutionFailure) return resolvedBundle.failure
        val bundle = resolvedBundle as ResolvedBundle
        val key = dataKey(params)
        // Tests whether the key is present in the full map, not whether its value is non-null.
        return ActionSuccess(XDataStore.INSTANCE.read(bundle.store.backend, bundle.bundleId).containsKey(key))
    }
}

object WriteXParam : BaseAction<DataActionParams>(DataActionParams::class.java) {
    override suspend fun execute(
        params: DataActionParams,
        context: ActionContext,
    ): ActionOutcome {
        val resolvedBundle = context.resolveRenviNia()
        if (resolvedBundle is ResolutionFailure) return resolvedBundle.failure

        val bundle = resolvedBundle as ResolvedBundle
        val key = dataKey(params)
        val value = params.value
        XDataStore.INSTANCE.putValue(bundle.store.backend, bundle.bundleId, key, value)
        // Answers with the value that was written, so later steps can use it directly.
        return ActionSuccess(params.value)
    }
}

object DeleteXParam : BaseAction<DataActionParams>(DataActionParams::class.java) {
    override suspend fun execute(
        params: DataActionParams,
        context: ActionContext,
    ): ActionOutcome {
        val resolvedBundle = context.resolveRenviNia()
        if (resolvedBundle is ResolutionFailure) return resolvedBundle.failure

        val bundle = resolvedBundle as ResolvedBundle
        val key = dataKey(params)
        XDataStore.INSTANCE.removeValue(bundle.store.backend, bundle.bundleId, key)
        return ActionSuccess(null)
    }
}

object ClearXParam : BaseAction<DataActionParams>(DataActionParams::class.java) {
    override suspend fun execute(
        params: DataActionParams,
        context: ActionContext,
    ): ActionOutcome {
        val resolvedBundle = context.resolveRenviNia()
        if (resolvedBundle is ResolutionFailure) return resolvedBundle.failure
        val bundle = resolvedBundle as ResolvedBundle
        val backend = bundle.store.backend
        // The keys are snapshotted before removal so the loop does not walk a map it is changing;
        // each key is then removed one at a time.
        val bundleSnapshot = XDataStore.INSTANCE.read(backend, bundle.bundleId).keys.toList()
        for (key in bundleSnapshot) {
            XDataStore.INSTANCE.removeValue(backend, bundle.bundleId, key as String)
        }
        return ActionSuccess(null)
    }
}

object UpdateXParam : BaseAction<DataActionParams>(DataActionParams::class.java) {
    override suspend fun execute(
        params: DataActionParams,
        context: ActionContext,
    ): ActionOutcome {
        val resolvedBundle = context.resolveRenviNia()
        if (resolvedBundle is ResolutionFailure) return resolvedBundle.failure

        val bundle = resolvedBundle as ResolvedBundle
        // A value that is not a map counts as no updates, and the existing entry is still written
        // back.
        val updates = (params.value as? Map<*, *>).orEmpty()
        val key = dataKey(params)
        val backend = bundle.store.backend
        // The merge is shallow and updates win: existing {a:1, b:2} with updates {b:3, c:4}
        // becomes {a:1, b:3, c:4}. An existing value that is not a map is dropped, leaving only
        // the updates.
        val merged = linkedMapOf<Any?, Any?>()
        (XDataStore.INSTANCE.readValue(backend, bundle.bundleId, key) as? Map<*, *>)?.let { existing ->
            merged.putAll(existing)
        }
        merged.putAll(updates)
        XDataStore.INSTANCE.putValue(backend, bundle.bundleId, key, merged)
        return ActionSuccess(null)
    }
}

data object LogAction : BaseAction<LogActionParams>(LogActionParams::class.java) {
    override suspend fun execute(
        params: LogActionParams,
        context: ActionContext,
    ): ActionOutcome {
        // Prints to standard output; a null log prints an empty line.
        println(params.log ?: "")
        return (ActionSuccess(null))
    }
}


data object GetDataAction : BaseAction<SelectorParseParams>(SelectorParseParams::class.java) {
    override suspend fun execute(
        params: SelectorParseParams,
        context: ActionContext,
    ): ActionOutcome {
        // Passes true to DimensionUtils.evaluate and returns its outcome as the step's result.
        return DimensionUtils.evaluate(params, true)
    }
}

data object ClacAction : BaseAction<SelectorParseParams>(SelectorParseParams::class.java) {
    override suspend fun execute(
        params: SelectorParseParams,
        context: ActionContext,
    ): ActionOutcome {
        // Same as GetDataAction except that it passes false.
        return DimensionUtils.evaluate(params, false)
    }
}

/** The store of a bundle's data: [backend] is its scope in XDataStore. */
class BundleStore(val backend: DataBundleId)

/** The bundle whose data the x.* actions read and write. */
class ResolvedBundle(val store: BundleStore, val bundleId: String)

/** No bundle to work on: [failure] is what the action returns. */
class ResolutionFailure(val failure: ActionFailure)

/** The data key of an x.* step; a missing key is the empty key. */
private fun dataKey(params: DataActionParams): String = params.key.orEmpty()

// Either a ResolutionFailure carrying the outcome to return, or a ResolvedBundle: the bundle of
// the flow's source (a bundle flow's DataBundleSource, or a page or screen hosting the bundle).
private fun ActionContext.resolveRenviNia(): Any {
    /**
     * A bundle source gives its id directly, a page scope gives the id from its settings if it has
     * any, and any other source gives none.
     */
    val bundleId = when (val host = source) {
        is DataBundleSource -> host.bundleId
        is PageScope -> host.settings?.bundleId
        else -> null
    }
    /**
     * A null or blank id fails every x.* step with the same message.
     */
    if (bundleId.isNullOrBlank()) {
        return ResolutionFailure(ActionFailure(ClickAction("x.* 不可用:缺少沙盒身份(bundleId)")))
    }
    /**
     * The store scope is always DataBundleId.BUNDLE; only the bundle id varies with the source.
     */
    return ResolvedBundle(BundleStore(DataBundleId.BUNDLE), bundleId)
}
