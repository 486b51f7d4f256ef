/*
 * Fetches nearby wishes for a query on a background thread and hands the outcome to the UI side.
 * run calls fetchNearWishes, turns any exception into a null list, then posts an OptionListUpdater
 * carrying the list together with every view and callback it was given. The update therefore runs
 * on the handler's thread whether the request succeeded or not.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.Log
import android.widget.LinearLayout
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/**
 * 后台请求 /wishes/near?q=<query>,结果(失败时为 null)通过 handler 投递给 OptionListUpdater。
 */
class FetchNearWishes(
    val context: Context,
    val query: String,
    val handler: Handler,
    val slot: Int,
    val callback: M4.p_2,
    val holder: FormViewBuilder,
    val onLoaded: M4.r_2,
    val onEmpty: M4.r_2,
    val container: LinearLayout,
    val onShow: M4.r_2,
    val onHide: M4.r_2,
    val activity: Activity,
) : Runnable {
    override fun run() {
        val list = try { fetchNearWishes() } catch (e: Exception) {
            Log.w("WISH", "near failed: $e")
            null
        }
        // Posted even when list is null, so the updater also runs after a failure.
        handler.post(OptionListUpdater(slot, callback, holder, list, onLoaded, onEmpty, container, onShow, onHide, activity))
    }

    /** GET {WISH_BASE}/wishes/near?q=<query>。非 200 → null；响应体读取或解析失败时以 null 交给 parseWishList。 */
    private fun fetchNearWishes(): ArrayList<Any>? {
        // Spaces form-encode as "+", which is then swapped for "%20"; for example "a b" becomes
        // "a%20b".
        val url = URL("${BundleUpdater.WISH_BASE}/wishes/near?q=${URLEncoder.encode(query, "UTF-8").replace("+", "%20")}")
        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"; connectTimeout = 8000; readTimeout = 8000
            setRequestProperty("accept-language", WidgetHelpers.resolveLocaleTag(context))
            setRequestProperty("x-engine", "4.0.0")
            val region = "cn"
            if (region.isNotEmpty()) setRequestProperty("x-region", region)
        }
        conn.url.toString()
        return try {
            // Returning from inside try still runs finally, so a non-200 reply also disconnects.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) return null
            val json = runCatching { JSONObject(conn.inputStream.bufferedReader().use { it.readText() }) }.getOrNull()
            ThemeSettings.parseWishList(json)
        } finally {
        conn.disconnect()
    }
}
}
