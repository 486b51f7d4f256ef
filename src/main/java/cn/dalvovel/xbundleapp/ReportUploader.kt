/*
 * Posts a JSON report with a bearer token to the /report endpoint and passes the outcome to a
 * callback on the main dispatcher. ReportUploader wraps reportUploader as a suspend function
 * value, ignoring both its scope and completion arguments.
 */
package cn.dalvovel.xbundleapp

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** The report upload ReportTask launches: runs [reportUploader]. */
class ReportUploader(private val token: String?, private val body: JSONObject, private val store: ReportResultCallback,
    @Suppress("UNUSED_PARAMETER") completion: Any?) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = reportUploader(token, body, store)
}

internal suspend fun reportUploader(token: String?, body: JSONObject, store: ReportResultCallback) {
    val url = "${BundleUpdater.getBaseUrl()}/report"
    // Declared outside the try so that finally can disconnect even when setup or I/O throws.
    var c: HttpURLConnection? = null
    // The result pairs success with an error text: empty on HTTP 200, otherwise the server's error
    // field, the status code, or the exception message.
    val result = try {
        c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.setRequestProperty("authorization", "Bearer $token")
        c.setRequestProperty("content-type", "application/json")
        c.doOutput = true
        c.connectTimeout = 10000
        c.readTimeout = 10000
        c.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        if (c.responseCode == 200) true to "" else {
            // errorStream is read first, and inputStream is used when errorStream is null.
            val errBody = (c.errorStream ?: c.inputStream)?.bufferedReader()?.use { it.readText() }
            // A body that is missing or not JSON gives null, so a 500 response without JSON
            // reports "500".
            val err = runCatching { JSONObject(errBody ?: "").optString("error") }.getOrNull()
            false to (if (err.isNullOrEmpty()) c.responseCode.toString() else err)
        }
    } catch (e: Exception) {
        false to (e.message ?: "network")
    } finally {
        c?.disconnect()
    }
    // The callback runs on the main thread, after finally has closed the connection.
    withContext(Dispatchers.Main) {
        store.e(result.first, result.second)
    }
}
