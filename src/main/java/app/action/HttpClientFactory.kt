package app.action

import cn.dalvovel.xbundleapp.NetVerdict
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job

/**
 * Gives the action flow's HTTP client over one connection pool (with or without request logging);
 * [hooks] and [urlCheck] are a flow's session as the app gives it (XbApp's MultiFunction kind 9).
 */
class HttpClientFactory(val pool: ConnectionPool = ConnectionPool(), hooks: L0_2? = null, urlCheck: L4.l_2? = null) {
    private val quiet = HttpClient(pool, false, hooks, urlCheck)
    private val logging = HttpClient(pool, true, hooks, urlCheck)

    fun getClient(logged: Boolean): HttpClient = if (logged) logging else quiet

    /** Cancels the requests running under [tag] (a flow's requests share one tag). */
    fun handle(tag: String) = pool.cancel(tag)
}

/**
 * Runs requests on the IO dispatcher; cancelling the caller disconnects the request's connection.
 * With a session, the URL must pass [urlCheck] (a NetVerdict), [hooks] j adds the bundle's
 * credential, and redirects are followed here, each one through [hooks] k.
 */
class HttpClient(val pool: ConnectionPool, val logging: Boolean, val hooks: L0_2? = null, val urlCheck: L4.l_2? = null) {
    suspend fun execute(request: HttpRequest, tag: String?): HttpResponse {
        val requestTag = tag ?: "request-${System.identityHashCode(request)}"
        val job = coroutineContext[Job]
        val handle = job?.invokeOnCompletion { cause -> if (cause != null) pool.cancel(requestTag) }
        try {
            val verdict = urlCheck?.g(request.url) as NetVerdict?
            if (verdict != null && !verdict.ok) throw IOException(verdict.toKey())
            @Suppress("UNCHECKED_CAST")
            var req = (hooks?.j as (suspend (HttpRequest) -> HttpRequest)?)?.invoke(request) ?: request
            val redirect = hooks?.k
            var hops = 0
            while (true) {
                val sent = req
                val resp = withContext(Dispatchers.IO) {
                    runInterruptible { HttpRequestJob(pool, sent, logging, requestTag, redirect == null).execute() }
                }
                val location = resp.headers.entries.firstOrNull { it.key.equals("Location", true) }?.value?.firstOrNull()
                if (redirect == null || resp.code !in 300..399 || location == null || ++hops > 20) return resp
                // A 303, or a 301/302 after a POST, goes on as a GET without a body; others repeat the request.
                val next = sent.copy(url = URL(ConnectionPool.buildUrl(sent.url, sent.queryParameters), location).toString(), queryParameters = null)
                req = redirect.invoke(if (resp.code != 303 && (resp.code > 303 || !sent.method.equals("POST", true))) next else next.copy(method = "GET", body = null, contentType = null), resp, sent) as HttpRequest
            }
        } finally {
            handle?.dispose()
        }
    }
}
