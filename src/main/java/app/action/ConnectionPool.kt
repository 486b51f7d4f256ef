package app.action

import java.net.CookieManager
import java.net.CookiePolicy
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * The action flow's HTTP connections: the cookies shared by its requests, the default timeout and
 * the open connections by tag, so that a cancelled flow can disconnect its requests.
 */
class ConnectionPool {
    val lock = ReentrantLock()
    val cookies = SessionCookies()

    /** Default connect/read timeout in ms. */
    var defTimeout: Long = 15_000L

    /** Open connections and the tag of the request each serves. */
    val activeConnections = LinkedHashMap<HttpURLConnection, String?>()

    /** Connections being disconnected by [cancel]; their failures read as cancellation. */
    val disconnectingConnections = HashSet<HttpURLConnection>()

    /** Disconnects every open connection with this tag. */
    fun cancel(tag: String?) {
        val victims = lock.withLock {
            activeConnections.filterValues { it == tag }.keys.toList().also { disconnectingConnections.addAll(it) }
        }
        victims.forEach { it.disconnect() }
    }

    companion object {
        /** The url with the query params appended (names and values url-encoded; null values skipped). */
        @JvmStatic
        fun buildUrl(url: String, params: Map<String, Any?>?): URL {
            val query = params.orEmpty().entries.filter { it.value != null }.joinToString("&") { (key, value) ->
                URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value.toString(), "UTF-8")
            }
            if (query.isEmpty()) return URL(url)
            val fragmentAt = url.indexOf('#')
            val base = if (fragmentAt >= 0) url.substring(0, fragmentAt) else url
            val fragment = if (fragmentAt >= 0) url.substring(fragmentAt) else ""
            val separator = if (!base.contains('?')) "?" else if (base.endsWith("?") || base.endsWith("&")) "" else "&"
            return URL(base + separator + query + fragment)
        }

        @JvmStatic
        fun track(pool: ConnectionPool, connection: HttpURLConnection, logging: Boolean, tag: String?) {
            pool.lock.withLock { pool.activeConnections[connection] = tag }
            if (logging) println("ActionFlow http open [${tag.orEmpty()}] ${connection.requestMethod} ${connection.url}")
        }

        @JvmStatic
        fun untrack(pool: ConnectionPool, connection: HttpURLConnection, logging: Boolean, tag: String?) {
            pool.lock.withLock {
                pool.activeConnections.remove(connection)
                pool.disconnectingConnections.remove(connection)
            }
            if (logging) println("ActionFlow http close [${tag.orEmpty()}] ${connection.url}")
        }

        /** The charset named in the response's Content-Type, or null. */
        @JvmStatic
        fun getResponseCharset(pool: ConnectionPool, connection: HttpURLConnection): String? =
            connection.contentType?.split(';')?.map { it.trim() }
                ?.firstOrNull { it.startsWith("charset=", ignoreCase = true) }
                ?.substringAfter('=')?.trim()?.trim('"')?.takeIf { it.isNotEmpty() }
    }
}

/** Cookies kept across the action flow's requests. */
class SessionCookies {
    private val manager = CookieManager(null, CookiePolicy.ACCEPT_ALL)

    /** Sets the Cookie header of a request to the url from the stored cookies. */
    fun applyCookies(url: URL, connection: HttpURLConnection) {
        val stored = manager.get(url.toURI(), emptyMap())
        stored.forEach { (name, values) -> if (values.isNotEmpty()) connection.setRequestProperty(name, values.joinToString("; ")) }
    }

    /** Stores the Set-Cookie headers of a response from the url. */
    fun saveCookies(url: URL, headers: Map<String, List<String>?>) {
        manager.put(url.toURI(), headers.mapValues { it.value.orEmpty() })
    }

    /** Removes the cookies of every host that contains the pattern (all cookies for an empty pattern). */
    fun clear(pattern: String) {
        val store = manager.cookieStore
        for (uri: URI in store.urIs.toList()) {
            if (pattern.isEmpty() || uri.host?.contains(pattern, ignoreCase = true) == true) {
                store.get(uri).forEach { store.remove(uri, it) }
            }
        }
        if (pattern.isEmpty()) store.removeAll()
    }
}
