package app.form

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.ConcurrentHashMap

/**
 * The form requests open in a container (dialog, page or sheet), by request id: what each shows,
 * who waits for its result, the submit handler it runs and the handler job still running.
 */
object FormRequestRegistry {
    @JvmField
    val requests: MutableMap<String, Selection> = ConcurrentHashMap()

    @JvmField
    val results: MutableMap<String, CompletableDeferred<Any?>> = ConcurrentHashMap()

    @JvmField
    val actionHandlers: MutableMap<String, suspend (Map<String, String>) -> Any?> = ConcurrentHashMap()

    @JvmField
    val pendingActionRequests: MutableMap<String, Deferred<Any?>> = ConcurrentHashMap()

    /** Runs submit handlers, so a handler outlives the page view that started it. */
    @JvmField
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** Drops the request, and a caller still waiting on it gets null. */
    @JvmStatic
    fun cancel(requestId: String) {
        requests.remove(requestId)
        actionHandlers.remove(requestId)
        results.remove(requestId)?.complete(null)
    }
}
