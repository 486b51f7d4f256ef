package cn.dalvovel.xbundleapp

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import formconfig.view.EvalContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.text.Charsets

/**
 * Client for the server-side board.
 *   POST /ai/board        { text, locale, target, quota{widgetsLeft,canNewBoard,maxItems}, session?, prev?{name,items} }
 *     · no `session` → fresh board. With a `session`, `prev` (if given) carries the current board's items.
 *     · 200 → the board. Any other status → { error?, limit? }; without an error string the status decides:
 *       400 bad_text | 401 login_required | 403 region_closed | 409 rounds_exhausted | 429 quota_exhausted |
 *       502 model_failed | 503 unavailable | 504 model_timeout | else http_<code>
 */
object BoardClient {
    @JvmField val json = Gson()
    private val main = Handler(Looper.getMainLooper())
    @JvmField @Volatile var session: BundleConfig? = null

    private val executor: ExecutorService = Executors.newCachedThreadPool()
    @JvmField val pending = ConcurrentHashMap<String, HttpURLConnection>()
    @Volatile private var cachedLimit: Int? = null // latest valid limit sent by the server (null → config limit)

    /**
     * Widget cap: the latest limit sent by the server; otherwise the cached config's ai.limits
     * `pro` (for pro users) or `free`.
     */
    @JvmStatic fun resolveWidgetLimit(ctx: Context): Int {
        val cfg = TemplateRepository.loadCachedTemplates(ctx, TemplateRepository.getRegion(ctx))
        val limits = (cfg?.get("ai") as? Map<*, *>)?.get("limits") as? Map<*, *>
        val free = (limits?.get("free") as? Number)?.toInt() ?: 1
        val pro = (limits?.get("pro") as? Number)?.toInt() ?: 20
        val isPro = EntitlementManager.isProActive(ctx)
        // A cached limit applies only when positive and overrides both config values. Otherwise
        // the defaults are free 1 and pro 20 when the config or its keys are missing.
        return if (cachedLimit != null && cachedLimit!! > 0) cachedLimit!!
        else if (isPro) pro else free
    }
    private fun setCachedLimit(v: Number) {
        // Stores only finite whole numbers of at least 1: 5.0 becomes 5, while 0, -1 and 2.5 are
        // ignored and the previous value stays. The isInfinite check is what rejects +Infinity,
        // which passes the other two tests.
        val n = v.toDouble(); if (n >= 1 && n == Math.floor(n) && !n.isInfinite()) cachedLimit = n.toInt()
    }

    /**
     * Sends one board request. Returns a [BoardError], or a [ScanSnapshot] holding the parsed board,
     * its resolved widgets/bundles and the skipped alerts.
     */
    @Throws(IOException::class)
    fun postBoard(ctx: Context, body: String, m: EvalContext): EmptyBase {
        val t0 = System.currentTimeMillis()
        val url = URL("${BundleUpdater.getBaseUrl()}/ai/board")
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"; conn.doOutput = true
        // Connect may take up to 8 s; each read may wait up to 40 s.
        conn.connectTimeout = 8000; conn.readTimeout = 40000
        conn.setRequestProperty("content-type", "application/json")
        conn.setRequestProperty("x-engine", "4.0.0")
        // No region override is set, so the default region is sent.
        val regionOverride: String? = null
        val region = if (regionOverride == "cn" || regionOverride == "overseas") regionOverride else "cn"
        region?.takeIf { it.isNotEmpty() }?.let { conn.setRequestProperty("x-region", it) }
        AuthSession.getJwt(ctx)?.let { conn.setRequestProperty("authorization", "Bearer $it") }
        m.connection.set(conn) // lets the caller reach the running connection
        try {
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            val text = try {
                (if (code in 200..299) conn.inputStream else conn.errorStream)?.bufferedReader()?.readText()
            } catch (t: Throwable) { null }
            // A body that is missing or is not a JSON object leaves parsed null. The status-code
            // mapping then decides.
            val parsed = try { json.fromJson(text, Map::class.java) as? Map<*, *> } catch (t: Throwable) { null }
            Log.i("XBAIBOARD", "POST /ai/board → $code in ${System.currentTimeMillis() - t0}ms")
            if (code != 200) {
                // An empty error string counts as absent, so the status mapping applies.
                val errCode = (parsed?.get("error") as? String)?.ifEmpty { null } ?: when (code) {
                    401 -> "login_required"; 403 -> "region_closed"; 409 -> "rounds_exhausted"
                    429 -> "quota_exhausted"; 503 -> "unavailable"; 400 -> "bad_text"; 504 -> "model_timeout"
                    502 -> "model_failed"; else -> "http_$code"
                }
                (parsed?.get("limit") as? Number)?.let { setCachedLimit(it) }
                // The returned limit is truncated even when it is not cached. For example, 2.5 is
                // returned as 2 but leaves the cached limit unchanged.
                val errLimit = (parsed?.get("limit") as? Number)?.toInt()
                return NetworkErrorCode(errCode, errLimit)
            }

            val board = parseWidgetState(parsed) ?: return NetworkErrorCode()
            setCachedLimit(board.usageLimit)
            // Cancellation is checked only once the response has been read and parsed.
            if (m.cancelled.get()) return NetworkErrorCode() // cancelled → abandon

            val items = board.items as List<ItemRef>; val unmet = board.unmet as List<Map<*, *>>; val alerts = board.alerts as List<Alert>
            Log.i("XBAIBOARD", "round=${board.round} left=${board.roundsLeft} items=${items.joinToString(",") { it.ref }} unmet=${unmet.size} skipped=${board.skipped.size} alerts=${alerts.joinToString(",") { it.ref }}")
            // Refs of the board's items, plus the refs of unmet needs not already among them.
            val needRefs = ArrayList<String?>(items.map { it.ref }.distinct())
            for (u in unmet) for (n in (u["refs"] as? List<*>).orEmpty()) if (n is String && n !in needRefs) needRefs.add(n)
            val skippedAlerts = AlertParser.parseSkippedAlerts(parsed)
            if (needRefs.isEmpty()) {
                return ScanSnapshot(board, mapOf("widgets" to emptyList<Any>(), "bundles" to emptyList<Any>()), skippedAlerts) // no refs → empty widgets/bundles
            }
            // Alert refs are deduplicated but keep their first-seen order.
            val alertRecovery = alerts.map { it.ref }.distinct()
            // A null from the resolver is reported as a plain BoardError.
            val result = BoardResolver.resolveBoard(ctx, needRefs, m.connection, alertRecovery) ?: return NetworkErrorCode()
            return ScanSnapshot(board, result, skippedAlerts)
        } finally {
            // Runs on every exit, including error results, cancellation and thrown exceptions.
            conn.disconnect()
        }
    }

    /**
     * The round of a 200 reply: {session, round, roundsLeft, name, items[{ref, params}],
     * unmet[{text, refs}], skipped, alerts, usageLeft, usageLimit}; null without a session.
     */
    private fun parseWidgetState(parsed: Map<*, *>?): RoundResult? {
        val session = parsed?.get("session") as? String ?: return null
        val items = (parsed["items"] as? List<*>).orEmpty().mapNotNull { raw ->
            val m = raw as? Map<*, *> ?: return@mapNotNull null
            val ref = m["ref"] as? String ?: return@mapNotNull null
            ItemRef(ref, (m["params"] as? Map<*, *>)?.entries?.associate { (k, v) -> k.toString() to v.toString() } ?: emptyMap<String, String>())
        }
        val unmet = (parsed["unmet"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
        val alerts = (parsed["alerts"] as? List<*>).orEmpty().mapNotNull { AlertParser.parseAlert(it) }
        return RoundResult(session, (parsed["round"] as? Number)?.toInt() ?: 1, (parsed["roundsLeft"] as? Number)?.toInt() ?: 0,
            parsed["name"] as? String ?: "", items, unmet, ArrayList((parsed["skipped"] as? List<*>).orEmpty()),
            (parsed["usageLeft"] as? Number)?.toDouble() ?: 0.0, (parsed["usageLimit"] as? Number)?.toDouble() ?: 0.0, alerts)
    }

    /** Builds the /ai/board request body and posts it on a background thread; the returned handle tracks the request. */
    fun createBoard(
        activity: TemplateInstallActivity,
        text: String,
        target: String,
        session: String? = null,
        prevName: String? = null,
        prevItems: List<ItemRef>? = null,
        onResult: (Any?) -> Unit,
    ): EvalContext {
        val ctx = activity.applicationContext
        val m = EvalContext()
        val payload: Map<String, Any?> = buildMap {
            put("text", WidgetUrlCodec.percentEncode(text)); put("locale", WidgetHelpers.resolveLocaleTag(ctx)); put("target", target)
            // Quota facts for the server: widgets left, whether a new board is allowed, item ceiling.
            val premium = AppHelper.isPro(ctx)
            val left = DashboardStore.getAllItems().size
            val canNewBoard = DashboardStore.canAddBoard()
            val maxW = WidgetQuotas.quotaLimit("widgets")
            // premium → null widgetsLeft (no limit sent)
            val wl: Int? = if (premium) null else maxOf(0, maxW - left)
            put("quota", mapOf("widgetsLeft" to wl, "canNewBoard" to canNewBoard, "maxItems" to 16))
            // Continuing a session: echo the session and, if given, the current board as `prev`.
            if (!session.isNullOrEmpty()) {
                put("session", session)
                // Params are omitted for items without any, and a null prevName is sent as "".
                if (prevItems != null) put("prev", mapOf("name" to (prevName ?: ""), "items" to prevItems.map { (if ((it.params as Map<*, *>).isEmpty()) mapOf("ref" to it.ref) else mapOf("ref" to it.ref, "params" to it.params)) }))
            }
        }
        // serializeNulls keeps widgetsLeft as an explicit null for premium users instead of
        // dropping the key.
        val boardBody = json.newBuilder().serializeNulls().create().toJson(payload)
        Log.i("XBAIBOARD", "POST /ai/board quota=${json.newBuilder().serializeNulls().create().toJson(payload["quota"])}")
        executor.execute {
            // Any exception from postBoard, IOException included, reaches onResult as null.
            // onResult always runs on the main thread.
            val result = runCatching { postBoard(ctx, boardBody, m) }.getOrNull()
            main.post { onResult(result) }
        }
        // Returned before the request completes, so the caller can cancel it or reach its
        // connection.
        return m
    }
}
