/*
 * Runs one HTTP exchange over HttpURLConnection for a request, using the shared ConnectionPool for
 * cookies, the default timeout, connection tracking and its lock-guarded set of connections being
 * disconnected. execute builds the final URL from the request's URL and query parameters, then
 * opens and configures a connection and sends the headers and body. It reads the status, headers
 * and body into an HttpResponse, and untracks and disconnects the connection whether or not the
 * exchange succeeds. A failure on a connection the pool has marked as disconnecting becomes a
 * CancellationException. A bodiless GET or HEAD that fails for a reason recognized in the cause
 * chain is sent once more with identical setup, and the last result is returned or its exception
 * rethrown.
 */
package app.action

import app.compat.ItemLabels
import java.io.EOFException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.ceil

/**
 * Holds the inputs for a single execution; followRedirects goes straight to
 * instanceFollowRedirects, and logging with tag is passed on to the pool's track and untrack
 * calls.
 */
internal class HttpRequestJob(
    private val client: ConnectionPool,
    private val request: HttpRequest,
    private val logging: Boolean,
    private val tag: String,
    private val followRedirects: Boolean,
) {
    fun execute(): HttpResponse {
        val client = client
        val request = request
        val logging = logging
        val tag = tag
        val followRedirects = followRedirects
        val pool = client
        val lock = pool.lock
        val cookies = pool.cookies
        val defTimeout = pool.defTimeout
        val disconnectingConnections = pool.disconnectingConnections
        val url = request.url
        val params = request.queryParameters
        val headers = request.headers
        val contentType = request.contentType
        val timeoutAnnotation = request.timeoutSeconds
        // Final URL with the query parameters merged in by the pool; the same URL object is used
        // for opening the connection, applying cookies and saving cookies, in both attempts.
        val url2 = ConnectionPool.buildUrl(url, params)
        val method = request.method
        val uppercase = method.uppercase(Locale.ROOT)
        val body = request.body
        // Only a GET or HEAD, in any letter case, with a null body may be retried: "get" with no
        // body qualifies, while a POST, or a GET carrying a byte array, does not.
        val isRetriable = body == null && (uppercase == "GET" || uppercase == "HEAD")

        // First attempt; any throwable, including the CancellationException produced below, is
        // captured in the Result rather than thrown.
        var resultOrException: Result<HttpResponse>? = runCatching {
            var connection = url2.openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = followRedirects
            connection.useCaches = false
            connection.requestMethod = uppercase
            // The resolved timeout is rounded up and capped at Int.MAX_VALUE before conversion, so
            // 2500.2 becomes 2501 and an oversized value cannot wrap; the same value serves as
            // both connect and read timeout.
            val intValue = ceil(ItemLabels.resolveTimeout(timeoutAnnotation, defTimeout))
                .coerceAtMost(Int.MAX_VALUE.toDouble())
                .toInt()
            connection.connectTimeout = intValue
            connection.readTimeout = intValue
            connection.doInput = true
            // Tracking starts before any I/O so the pool can see, and possibly disconnect, this
            // connection while it blocks; the finally block below undoes it on every path.
            ConnectionPool.track(pool, connection, logging, tag)
            try {
                cookies.applyCookies(url2, connection)
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType)
                }
                // When the content type carries a multipart boundary, a Content-Type entry in the
                // caller's headers is skipped so it cannot overwrite the value set just above;
                // other headers are copied as given, and a later entry with the same name replaces
                // an earlier one.
                val zContains = contentType != null && contentType.contains("boundary", ignoreCase = true)
                headers?.entries?.forEach { (key, value) ->
                    if (zContains && key.equals("Content-Type", ignoreCase = true)) return@forEach
                    connection.setRequestProperty(key, value)
                }
                if (body != null) {
                    connection.doOutput = true
                    // Writing the body switches the connection to output; the stream is closed
                    // before responseCode is read, which is what sends the request.
                    connection.outputStream.use { it.write(body); it.flush() }
                }
                val responseCode = connection.responseCode
                val responseHeaders = LinkedHashMap<String, List<String>?>()
                // The status line appears under a null key in headerFields and is dropped; the
                // remaining headers keep their order and feed cookie saving as well as the
                // response.
                connection.headerFields.entries.forEach { (key, value) ->
                    if (key != null) responseHeaders[key] = value
                }
                cookies.saveCookies(url2, responseHeaders)
                // A status of 400 or above is read from errorStream, which can be null, giving an
                // empty body; error statuses produce a response, not an exception.
                val stream = if (responseCode >= 400) connection.errorStream else connection.inputStream
                val bytes = stream?.use { it.readBytes() } ?: ByteArray(0)
                HttpResponse(responseCode, bytes, ConnectionPool.getResponseCharset(pool, connection), responseHeaders as Map<String?, List<String?>?>)
            } catch (e: Throwable) {
                // A failure on a connection the pool is disconnecting is reported as a cancellation.
                val isDisconnecting = run {
                    // The set of disconnecting connections is shared with the pool, so membership
                    // is checked under the pool's lock, and the lock is released even if the check
                    // throws.
                    lock.lock()
                    try {
                        connection in disconnectingConnections
                    } finally {
                        lock.unlock()
                    }
                }
                if (isDisconnecting) {
                    throw CancellationException("request cancelled").apply { initCause(e) }
                }
                throw e
            } finally {
                ConnectionPool.untrack(pool, connection, logging, tag)
                // Runs on success and failure alike, so no connection stays tracked or open after
                // an attempt.
                connection.disconnect()
            }
        }
        val exception = resultOrException!!.exceptionOrNull()
        if (exception != null) {
            val isCancellation = exception is CancellationException
            // Cancellations and non-retriable requests keep the first failure.
            if (!isCancellation && isRetriable) {
                // Idempotent requests are retried once when the cause chain shows a dropped connection.
                resultOrException = run {
                    var ex: Throwable? = exception
                    var depth = 0
                    var isTransient = false
                    // Walks at most six links of the cause chain, starting with the exception
                    // itself.
                    while (ex != null && depth < 6) {
                        val isKnownTransient = ex is SocketTimeoutException ||
                                ex is UnknownHostException ||
                                ex is ConnectException
                        // A timeout, unknown host or refused connection anywhere in the scanned
                        // chain stops the scan and rules out the retry, even if an earlier link
                        // matched a dropped-connection pattern.
                        if (isKnownTransient) {
                            isTransient = false
                            break
                        }
                        // Matching ignores case because the message is lowercased; an
                        // EOFException, or a message naming an unexpected end of stream, a
                        // connection reset or a broken pipe, marks the failure as retriable, but
                        // scanning continues.
                        val msg = ex.message?.lowercase()
                        if (ex is EOFException ||
                            msg?.contains("unexpected end of stream") == true ||
                            msg?.contains("connection reset") == true ||
                            msg?.contains("broken pipe") == true
                        ) {
                            isTransient = true
                        }
                        ex = ex.cause
                        depth++
                    }
                    // Without a match the first Result stands unchanged.
                    if (!isTransient) return@run resultOrException
                    // Second and last attempt, configured exactly like the first, with cookies
                    // applied again and the timeout resolved afresh; its Result replaces the first
                    // whatever it holds.
                    runCatching {
                        var connection = url2.openConnection() as HttpURLConnection
                        connection.instanceFollowRedirects = followRedirects
                        connection.useCaches = false
                        connection.requestMethod = uppercase
                        val intValue = ceil(ItemLabels.resolveTimeout(timeoutAnnotation, defTimeout))
                            .coerceAtMost(Int.MAX_VALUE.toDouble())
                            .toInt()
                        connection.connectTimeout = intValue
                        connection.readTimeout = intValue
                        connection.doInput = true
                        ConnectionPool.track(pool, connection, logging, tag)
                        try {
                            cookies.applyCookies(url2, connection)
                            if (contentType != null) {
                                connection.setRequestProperty("Content-Type", contentType)
                            }
                            val zContains = contentType != null && contentType.contains("boundary", ignoreCase = true)
                            headers?.entries?.forEach { (key, value) ->
                                if (zContains && key.equals("Content-Type", ignoreCase = true)) return@forEach
                                connection.setRequestProperty(key, value)
                            }
                            if (body != null) {
                                connection.doOutput = true
                                connection.outputStream.use { it.write(body as ByteArray); it.flush() }
                            }
                            val responseCode = connection.responseCode
                            val responseHeaders = LinkedHashMap<String, List<String>?>()
                            connection.headerFields.entries.forEach { (key, value) ->
                                if (key != null) responseHeaders[key] = value
                            }
                            cookies.saveCookies(url2, responseHeaders)
                            val stream = if (responseCode >= 400) connection.errorStream else connection.inputStream
                            val bytes = stream?.use { it.readBytes() } ?: ByteArray(0)
                            HttpResponse(responseCode, bytes, ConnectionPool.getResponseCharset(pool, connection), responseHeaders as Map<String?, List<String?>?>)
                        } catch (e: Throwable) {
                            val isDisconnecting = run {
                                lock.lock()
                                try {
                                    connection in disconnectingConnections
                                } finally {
                                    lock.unlock()
                                }
                            }
                            if (isDisconnecting) {
                                throw CancellationException("request cancelled").apply { initCause(e) }
                            }
                            throw e
                        } finally {
                            ConnectionPool.untrack(pool, connection, logging, tag)
                            connection.disconnect()
                        }
                    }
                }
            }
        }
        // Returns the response from whichever attempt ran last, or rethrows its exception, which
        // may be a CancellationException wrapping the original cause.
        return resultOrException!!.getOrThrow()
    }
}
