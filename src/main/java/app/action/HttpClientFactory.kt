package app.action

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job

/** Gives the action flow's HTTP client over one connection pool (with or without request logging). */
class HttpClientFactory(val pool: ConnectionPool = ConnectionPool()) {
    private val quiet = HttpClient(pool, false)
    private val logging = HttpClient(pool, true)

    fun getClient(logged: Boolean): HttpClient = if (logged) logging else quiet

    /** Cancels the requests running under [tag] (a flow's requests share one tag). */
    fun handle(tag: String) = pool.cancel(tag)
}

/** Runs requests on the IO dispatcher; cancelling the caller disconnects the request's connection. */
class HttpClient(val pool: ConnectionPool, val logging: Boolean) {
    suspend fun execute(request: HttpRequest, tag: String?): HttpResponse {
        val requestTag = tag ?: "request-${System.identityHashCode(request)}"
        val job = coroutineContext[Job]
        val handle = job?.invokeOnCompletion { cause -> if (cause != null) pool.cancel(requestTag) }
        try {
            return withContext(Dispatchers.IO) {
                runInterruptible { HttpRequestJob(pool, request, logging, requestTag, true).execute() }
            }
        } finally {
            handle?.dispose()
        }
    }
}
