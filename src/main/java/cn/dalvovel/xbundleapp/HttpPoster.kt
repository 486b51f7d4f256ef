/*
 * Sends one POST with a UTF-8 body and the given headers, and returns the status code paired with
 * the response text.
 */
package cn.dalvovel.xbundleapp

import java.net.HttpURLConnection
import java.net.URL

internal class HttpPoster(
    private val url: String,
    private val headers: Map<String, String>,
    private val body: String,
) {
    suspend fun post(): Pair<Int, String> {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.doOutput = true
            // Redirects are not followed, so a 3xx status is returned to the caller as it is.
            conn.instanceFollowRedirects = false
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            for ((k, v) in headers) conn.setRequestProperty(k, v)
            val bytes = body.toByteArray(Charsets.UTF_8)
            conn.outputStream.use { it.write(bytes) }
            val status = conn.responseCode
            // Statuses outside 200..299 read the error stream, and if that is null the text comes
            // back empty.
            val stream = if (status in 200..299) conn.inputStream else conn.errorStream
            val json = if (stream == null) {
                ""
            } else {
                stream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            }
            return Pair(status, json)
        } finally {
            // Disconnect runs in finally, so the connection is released even when writing or
            // reading throws.
            conn.disconnect()
        }
    }
}
