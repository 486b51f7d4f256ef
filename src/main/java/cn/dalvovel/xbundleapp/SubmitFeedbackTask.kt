/*
 * Posts a JSON body to the /feedback endpoint with blocking I/O on the caller's dispatcher, turns
 * the response into a LoadResult and passes it to onResult on the main thread. Any exception
 * during the request becomes an "offline" result. A successful "wish" with an id also appends that
 * id to a capped list in the xb_feedback preferences.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * 后台 HTTP POST /feedback,完成后在主线程回调 [onResult]。
 *
 * @param token Bearer token,可为空。
 * @param body 请求 JSON。
 * @param action 入参 action,为 "wish" 且成功时留档返回的 id。
 */
internal suspend fun submitFeedbackTask(
    token: String?,
    body: JSONObject,
    locale: String,
    action: String,
    context: Context,
    onResult: (LoadResult) -> Unit,
) {
    val url = BundleUpdater.baseUrl() + "/feedback"
    val result =
        try {
            // The authorization header is sent only for a non-empty token, and both timeouts are
            // 10 seconds.
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                if (!token.isNullOrEmpty()) setRequestProperty("authorization", "Bearer $token")
                setRequestProperty("content-type", "application/json")
                setRequestProperty("accept-language", locale)
                doOutput = true
                connectTimeout = 10_000
                readTimeout = 10_000
            }
            // The finally block disconnects even when the write or read throws, and the outer
            // catch then reports "offline".
            try {
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            if (code != 200) {
                val errText = (conn.errorStream ?: conn.inputStream)
                    ?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
                // The message comes from the JSON "error" field. A missing, empty or unparsable
                // body falls back to the status code, so a 503 with an empty body gives "503".
                val errMsg = runCatching { JSONObject(errText ?: "").optString("error") }
                    .getOrNull()
                    .let { if (it.isNullOrEmpty()) code.toString() else it }
                LoadResult(false, errMsg, null, null, false)
            } else {
                // An unreadable or non-JSON success body leaves okJson null, so there is no id and
                // no wish data.
                val okText = runCatching {
                    conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                }.getOrNull()
                val okJson = runCatching { JSONObject(okText ?: "") }.getOrNull()
                val id = (okJson?.opt("id") as? String)?.takeIf { it.isNotEmpty() }
                val nearby = WidgetHelpers.parseNearbyResponse(okJson?.opt("wish"))
                // Only a JSON boolean true counts here; the string "true" does not.
                val emailSent = okJson?.opt("notify") == true
                // The id passed here is the value read back below as result.detail.
                LoadResult(true, "", id, okJson?.optJSONObject("wish")?.let { AccountInfo2(nearby ?: emptyList<Any?>(), it) }, emailSent)
            }
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            LoadResult(false, "offline", null, null, false)
        }
    // wish 成功留档
    if (result.ok && action == "wish") {
        val id = result.detail
        if (id != null) synchronized(AppHelper) {
            val prefs = context.getSharedPreferences("xb_feedback", Context.MODE_PRIVATE)
            val mine =
                AppHelper.readWishIds(context).filter { it != id }.toMutableList().apply {
                    add(id)
                }
            // Only the newest 200 are kept; for example, with 201 ids, indices 1 to 200 are kept
            // and the oldest is dropped.
            val kept = if (mine.size > 200) mine.subList(mine.size - 200, mine.size) else mine
            val arr = JSONArray().apply { kept.forEach { put(it) } }
            prefs.edit().putString("wish.mine", arr.toString()).apply()
        }
    }
    // onResult runs on the main thread after any preferences write has been queued.
    withContext(Dispatchers.Main) {
        onResult(result)
    }
}
