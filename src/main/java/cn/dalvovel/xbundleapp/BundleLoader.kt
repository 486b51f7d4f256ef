/*
 * Runs a form's dataSource as a local .df action flow and reshapes the returned data into option
 * lists or cascader trees. createStreams gives both FormDynamicOptions callbacks the same cache
 * map, 250 ms TTL, mutex and IO scope. loadCached uses exactly that kind of state to share one
 * in-flight Deferred per key and sends misses to loadDataFile. loadDataFile parses the reference,
 * reads the file through the bundle client, decodes the actions and optional i18n, builds template
 * data and executes the flow. toMapList and toTreeNodes then normalise the payload.
 */
package cn.dalvovel.xbundleapp

import android.util.Log
import app.action.ActionContext
import app.action.ActionSuccess
import app.contentref.FormDynamicOptions
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.isuper.lib.actionflow.ActionConfig
import formconfig.model.CascaderItem
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 处理 xform 的 data / dataSource 加载。
 *
 * 1. [createStreams]：构造 [FormDynamicOptions] 的 `request` / `requestTree` 回调。
 * 2. [loadCached] / [loadDataFile]：带短时缓存地执行 `.df` 动作流并返回数据。
 * 3. [toMapList] / [toTreeNodes]：把返回数据转成选项列表 / 级联树。
 */
internal object BundleLoader {

    /**
     * Gson maps the actions array to ActionConfig[] and the i18n object to a Map.
     */
    private val json = Gson()

    /** 缓存读穿透：命中未过期直接复用同一 Deferred；最多保留 64 条，超出时淘汰最早的条目。 */
    suspend fun loadCached(
        cacheMutex: Mutex,
        perBundleCache: LinkedHashMap<String, Pair<Long, Deferred<Any?>>>,
        cacheTtlMs: Long,
        scope: CoroutineScope,
        bundleInfo: BundleInfo,
        activity: Any?,
        cacheKey: String,
        dataSource: String,
        event: Map<String, Any?>,
    ): Any? {
        // Lookup and insert happen under one lock, so concurrent callers with the same key get the
        // same Deferred. With a 250 ms TTL, an entry stored at t=1000 is reused at t=1249 and
        // replaced at t=1250.
        val deferred = cacheMutex.withLock {
            val now = System.currentTimeMillis()
            val cached = perBundleCache[cacheKey]
            if (cached != null && now - cached.first < cacheTtlMs) {
                cached.second
            } else {
                // The load starts here but is awaited outside the lock, so the mutex only guards
                // bookkeeping.
                val job = scope.async { loadDataFile(bundleInfo, activity, dataSource, event) }
                perBundleCache[cacheKey] = Pair(now, job)
                // LinkedHashMap keeps insertion order, so the first key is the oldest. Re-putting
                // an expired key keeps its old position, which can make a refreshed entry the next
                // one evicted.
                while (perBundleCache.size > 64) {
                    perBundleCache.remove(perBundleCache.keys.first())
                }
                job
            }
        }
        return try {
            deferred.await()
        } catch (e: Throwable) {
            // 失败时把该条目移出缓存，避免后续调用复用失败的 Deferred。
            cacheMutex.withLock {
                // The identity check leaves alone a newer Deferred that another caller stored
                // after this one expired.
                if (perBundleCache[cacheKey]?.second === deferred) perBundleCache.remove(cacheKey)
            }
            throw e
        }
    }

    /**
     * data/dataSource 加载本质上是 **动作流**：dataSource 指向本地 `.df` 文件，文件内容
     * 要么直接是 actions 数组，要么是 `{"actions":[…], "i18n":{…}}`，执行结果为
     * [ActionSuccess] 时返回其数据，否则抛出异常。
     *
     * 装载环节分三步：
     *  1. parse — 从 dataSource 提取纯路径 + 查询参数，只接受 `.df` 本地文件
     *  2. loadlocal — 文件存在性检查，拿到原始内容
     *  3. wrap — 解析 JSON、组装模板数据并执行
     */
    suspend fun loadDataFile(
        bundleInfo: BundleInfo,
        activity: Any?,
        dataSource: String,
        event: Map<String, Any?>
    ): Any? {
        // ── 阶段 1：parse ──
        val parsed: Pair<String, Map<String, String>>? = dataSource.let { s ->
            val low = s.lowercase()
            // The scheme check is case-insensitive because it runs on the lowercased copy.
            if (s.isEmpty() || low.startsWith("http://") || low.startsWith("https://")) null
            else {
                val str = s.removePrefix("@[file://").removeSuffix("]")
                val qIdx = str.indexOf('?')
                val path = if (qIdx < 0) str else str.substring(0, qIdx)
                // The extension test is case-sensitive and runs after the query is cut off, so
                // "a.DF" is rejected.
                if (!path.endsWith(".df")) null else {
                    val query = LinkedHashMap<String, String>()
                    if (qIdx >= 0) {
                        // Segments without '=', with undecodable parts or with an empty key are
                        // skipped. A repeated key keeps its last value.
                        str.substring(qIdx + 1).split("&").forEach { seg ->
                            val eq = seg.indexOf('=')
                            if (eq >= 0) {
                                val key = runCatching { URLDecoder.decode(seg.substring(0, eq), "UTF-8") }.getOrNull()
                                    ?: return@forEach
                                val value = runCatching { URLDecoder.decode(seg.substring(eq + 1), "UTF-8") }.getOrNull()
                                    ?: return@forEach
                                if (key.isEmpty()) return@forEach
                                query[key] = value
                            }
                        }
                    }
                    Pair(path, query)
                }
            }
        }
        if (parsed == null) {
            Log.w("xform", "dataSource 只接受 @[file://…df],已拒绝:$dataSource")
            throw IllegalStateException("dataSource 无效:$dataSource")
        }
        val (filePath, queryParams) = parsed
        // ── 阶段 2：loadlocal ──
        val raw = runCatching { bundleInfo.client.readText(filePath) }.getOrNull()
        if (raw == null) {
            Log.w("xform", "dataSource 文件不存在:$filePath")
            throw IllegalStateException("dataSource 文件不存在:$filePath")
        }
        // ── 阶段 3：wrap ──
        // 3a parse json
        val parsedRoot: JsonElement? = runCatching { com.bumptech.glide.c_2.Q(raw) }.getOrNull()
        // The root must be an array or an object whose "actions" is an array. Any other shape, or
        // a failed parse, ends as null here.
        val actions: Array<ActionConfig>? = runCatching {
            val root = parsedRoot!!
            val arrayElement: JsonArray =
                if (root is JsonArray) root.asJsonArray
                else root.asJsonObject.get("actions") as JsonArray
            json.fromJson(arrayElement, Array<ActionConfig>::class.java)
        }.getOrNull()
        @Suppress("UNCHECKED_CAST")
        val i18n: Map<String, Any?>? = runCatching {
            json.fromJson(parsedRoot!!.asJsonObject.get("i18n"), Map::class.java) as? Map<String, Any?>
        }.getOrNull()
        // An empty actions array is rejected the same way as an unreadable one.
        if (actions == null || actions.isEmpty()) {
            Log.w("xform", ".df 解析失败:$filePath")
            throw IllegalStateException(".df 解析失败:$filePath")
        }
        // 3b 组装模板数据：locals 放 query 参数 + @event（去掉值为 null 的项）。
        val localsWithEvent = LinkedHashMap<String, Any?>(queryParams).apply {
            // "@event" is put after the query parameters, so a query key named "@event" is
            // overwritten.
            put("@event", event.filterValues { it != null })
        }
        val templateData = I18nUtils.buildTemplateData(
            locals = localsWithEvent,
            i18nData = i18n,
            spreadKeys = emptyList<Any?>(),
            currentLocale = I18nUtils.getLocale(null),
            lang = bundleInfo.lang,
            bytesFormat = null,
        )
        // 3c 执行动作流，超时 15 秒
        val ctx = ActionContext(7, activity)
        // A result other than ActionSuccess is logged and thrown with its string form. The timeout
        // is 15,000 ms.
        return ActionContext.executeFlow(actions.toList(), templateData, 15_000, ctx).let { r -> if (r is ActionSuccess) r.data else { Log.w("xform", ".df 执行失败:$filePath → $r"); throw IllegalStateException(".df 执行失败:$filePath → $r") } }
    }

    @JvmStatic
    fun createStreams(bundle: BundleInfo, activity: Any?, dispatcher: CoroutineScope?): FormDynamicOptions {
        // Both callbacks receive this same map and lock, so their cached entries live in one store
        // with one 64-entry limit.
        val cache = LinkedHashMap<String, Pair<Long, Deferred<Any?>>>()
        val ttlMs = 250L
        val cacheLock = Mutex()
        // With a parent job, cancelling the given scope cancels the loads. The SupervisorJob keeps
        // one failing load from cancelling the others. A null scope gives a root job.
        val parentJob = dispatcher?.coroutineContext?.get(Job)
        val streamScope = CoroutineScope(SupervisorJob(parentJob) + Dispatchers.IO)

        val requestStream = CacheLookupCoroutine(
            cacheLock, cache, ttlMs, streamScope, bundle, activity, null, 0
        )
        // This call differs from the previous one only in its last argument.
        val requestTreeStream = CacheLookupCoroutine(
            cacheLock, cache, ttlMs, streamScope, bundle, activity, null, 1
        )
        return FormDynamicOptions(requestStream, requestTreeStream)
    }

    /**
     * A list keeps only its Map elements. A Map yields its "items" list or, failing that, recurses
     * into "data". For example, {"data":{"items":[{"value":1}]}} gives [{"value":1}]. Anything
     * else gives an empty list.
     */
    fun toMapList(payload: Any?): List<Map<String, Any?>> {
        return when (payload) {
            is List<*> -> payload.mapNotNull { it as? Map<String, Any?> }
            is Map<*, *> -> {
                when (val inner = payload["items"]) {
                    is List<*> -> inner.mapNotNull { it as? Map<String, Any?> }
                    else -> payload["data"]?.let { toMapList(it) } ?: emptyList()
                }
            }
            else -> emptyList()
        }
    }

    fun toTreeNodes(payload: Any?): ArrayList<CascaderItem> {
        val out = ArrayList<CascaderItem>()
        for (item in toMapList(payload)) {
            // The value is stringified, so 3 becomes "3". Items with a missing or empty value are
            // dropped along with their children.
            val value = item["value"]?.toString().orEmpty()
            if (value.isEmpty()) continue
            val label = item["label"] as? String
            val image = item["image"] as? String
            val leaf = item["isLeaf"] as? Boolean
            // Children are converted recursively. A non-list "children" gives null rather than an
            // empty list.
            val children = (item["children"] as? List<*>)?.let { toTreeNodes(it) }
            out += CascaderItem(label, value, image, leaf, children)
        }
        return out
    }

}
