/*
 * Talks to the wish service over HttpURLConnection and turns its JSON into WishItem lists.
 * lookupWishes posts feedback ids in batches through requestJson and hands each response to
 * parseWishes. parseWishes tolerates missing or mistyped fields by skipping entries or using
 * defaults. pickLatestPerBundle collapses duplicates to one item per wish before sorting, and
 * fromCache reads a stored JSON list with Gson.
 */
package cn.dalvovel.xbundleapp

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

// 心愿接口：查询、解析与按心愿去重。
object WishApi {
    // 允许的状态值，其他值按 "received" 处理
    @JvmField val VALID_STATUSES: Set<String> = setOf("received", "planned", "building", "done", "declined")

    /** 按 feedbackId 分批（每批 50 个）查询心愿；所有批次都失败时返回 null。 */
    @JvmStatic fun lookupWishes(widgetFeedbackIds: List<String>): List<WishItem>? {
        // An empty input returns an empty list, not null, and sends no request.
        if (widgetFeedbackIds.isEmpty()) return emptyList()
        val all = ArrayList<WishItem>()
        var anyOk = false
        // Each batch is its own POST and a failed one is skipped, so the result can be partial;
        // 120 ids reaching chunked form batches of 50, 50 and 20.
        for (batch in y4.k_2.A0(widgetFeedbackIds).chunked(50)) {
            val body = JSONObject().put("feedbackIds", JSONArray(batch))
            val data = requestJson("POST", "/wishes/lookup", body, null)
            if (data == null) continue
            anyOk = true
            all.addAll(parseWishes(data))
        }
        // An empty list with anyOk set means the server answered with no wishes, unlike null,
        // which means every batch failed.
        return if (anyOk) all else null
    }

    /** The wish list cached by AppHelper.saveWishes; null when there is none or it does not parse. */
    @JvmStatic fun fromCache(json: String?): List<WishItem>? = if (json == null) null else
        runCatching { com.google.gson.Gson().fromJson(json, Array<WishItem>::class.java)?.toList() }.getOrNull()

    /** 按心愿 id（为空时用 "fb:" + feedbackId）分组，每组取最新一条，再排序。 */
    @JvmStatic fun pickLatestPerBundle(wishList: List<WishItem>): List<WishItem> {
        val bucket = LinkedHashMap<String, MutableList<WishItem>>()
        for (w in wishList) {
            // Entries with an empty id are keyed by feedback id, so such entries that share a
            // feedbackId collapse into one.
            val k = if (w.id.isNotEmpty()) w.id else "fb:${w.feedbackId}"
            bucket.getOrPut(k) { ArrayList() }.add(w)
        }
        // Every bucket holds at least one item, so maxBy always finds one; on ties the first in
        // input order wins.
        return bucket.values
            .map { items -> items.maxBy { it.latestAt() } }
            .sortedWith(SortComparator(3))
    }

    /**
     * Non-string values, numbers included, read as an empty string.
     */
    fun optString(o: JSONObject, key: String): String = (o.opt(key) as? String) ?: ""

    /** 读取时间戳：小于 1e12 的正值视为秒并换算为毫秒，缺失时为 0。 */
    fun optTimestamp(o: JSONObject, key: String): Long {
        val n = (o.opt(key) as? Number)?.toLong() ?: return 0L
        // Example: 1700000000 is below 1e12 and becomes 1700000000000 ms; 1700000000000 is kept as
        // is, and zero or negatives pass through unchanged.
        return if (n in 1..999_999_999_999L) n * 1000L else n
    }

    @JvmStatic fun parseWishes(data: JSONObject): List<WishItem> {
        val arr = data.opt("wishes") as? JSONArray ?: return emptyList()
        val items = ArrayList<WishItem>()
        for (i in 0 until arr.length()) {
            val b = arr.opt(i) as? JSONObject ?: continue
            val wish = b.opt("wish") as? JSONObject ?: continue
            // A missing or unknown status, such as "pending", becomes "received".
            val status = optString(wish, "status").takeIf { it in VALID_STATUSES } ?: "received"
            val results = ArrayList<WishResult>()
            (wish.opt("results") as? JSONArray)?.let { rs ->
                for (j in 0 until rs.length()) {
                    val r = rs.opt(j) as? JSONObject ?: continue
                    val bundleId = optString(r, "bundle")
                    val widgetId = optString(r, "widget")
                    val title = optString(r, "title")
                    // A result without a bundle or title is dropped, but the wish itself is kept.
                    if (bundleId.isNotEmpty() && title.isNotEmpty()) {
                        // layout 可能是数字或字符串，无法解析时为 0
                        val layoutOpt = r.opt("layout")
                        // For example, " 3 " gives 3 and 2.9 gives 2 through toInt.
                        val layout = when (layoutOpt) {
                            is Number -> layoutOpt.toInt()
                            is String -> layoutOpt.trim().toIntOrNull() ?: 0
                            else -> 0
                        }
                        results.add(WishResult(
                            bundleId = bundleId, widgetId = widgetId, title = title,
                            subtitle = optString(r, "sub"),
                            community = optString(r, "tier") == "community",
                            tool = optString(r, "tool"),
                            logo = optString(r, "logo"),
                            layout = layout))
                    }
                }
            }
            // done keeps only "exists" or "built" and becomes null otherwise; an empty reason
            // becomes null.
            items.add(WishItem(
                feedbackId = optString(b, "feedbackId"),
                createdAt = optTimestamp(b, "createdAt"),
                said = optString(b, "said"),
                id = optString(wish, "id"),
                title = optString(wish, "title"),
                status = status,
                done = optString(wish, "done").let { if (it == "exists" || it == "built") it else null },
                reason = optString(wish, "reason").let { it.ifEmpty { null } },
                updatedAt = optTimestamp(wish, "updatedAt"),
                results = results))
        }
        return items
    }

    /** 发送 JSON 请求；`token` 非空时带 Bearer 授权头。非 200、解析失败或出错时返回 null。 */
    @JvmStatic fun requestJson(method: String, path: String, body: JSONObject?, token: String?): JSONObject? {
        var conn: HttpURLConnection? = null
        return try {
            val ctx = XbApp.appContext
            val locale = if (ctx != null) WidgetHelpers.resolveLocaleTag(ctx) else null
            // The path is appended directly to the base URL from BundleUpdater, and
            // accept-language is sent only when a locale tag resolves.
            conn = URL(BundleUpdater.getBaseUrl() + path).openConnection() as HttpURLConnection
            conn.apply {
                requestMethod = method
                connectTimeout = 10000
                readTimeout = 10000
                if (!locale.isNullOrEmpty()) setRequestProperty("accept-language", locale)
                if (!token.isNullOrEmpty()) setRequestProperty("authorization", "Bearer $token")
                if (body != null) {
                    doOutput = true
                    setRequestProperty("content-type", "application/json")
                    // doOutput must be set before outputStream is opened; the body is written as
                    // UTF-8 before responseCode is read.
                    outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                }
            }
            // Any status other than 200, other 2xx codes included, yields null.
            val code = conn.responseCode
            if (code != 200) {
                Log.w("WISH", "$method $path -> $code")
                null
            } else {
                // A body that is not a JSON object yields null instead of throwing.
                runCatching {
                    val text = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                    JSONObject(text)
                }.getOrNull()
            }
        } catch (e: Exception) {
            Log.w("WISH", "$method $path failed: $e")
            null
        } finally {
            // The connection is disconnected on every path, including errors and non-200
            // responses.
            conn?.disconnect()
        }
    }

}
