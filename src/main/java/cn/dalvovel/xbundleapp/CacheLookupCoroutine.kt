package cn.dalvovel.xbundleapp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.Continuation

suspend fun cacheLookupCoroutine(
    resultType: Int,
    endpointKey: String,
    query: Any,
    requestMutex: Mutex,
    responseCache: LinkedHashMap<String, Pair<Long, Deferred<Any?>>>,
    requestTimeoutMs: Long,
    launchScope: CoroutineScope,
    fetcher: BundleInfo,
    context: Any?,
): Any {
    // Type 0 is a keyword search returning formconfig.model.OptionItem items; any other type treats query as a path
    // list and returns tree nodes.
    return when (resultType) {
        0 -> {
            val keyword = query as String
            // The "s|" and "c|" prefixes keep search and path entries apart in the shared cache,
            // e.g. "s|ep|tv" versus "c|ep|3:a b".
            val key = "s|" + endpointKey + "|" + keyword
            val body = mapOf("keyword" to keyword)
            val raw = BundleLoader.loadCached(requestMutex, responseCache, requestTimeoutMs, launchScope, fetcher, context, key, endpointKey, body)
            val result = mutableListOf<formconfig.model.OptionItem>()
            for (map in BundleLoader.toMapList(raw)) {
                val s = (map["value"]?.toString().orEmpty())
                // Rows with a missing or empty value are skipped.
                val item = (if (s.isEmpty()) null else formconfig.model.OptionItem(map["label"] as? String, s, map["image"] as? String)) ?: continue
                result += item
            }
            result
        }
        else -> {
            val selectedPath = query as List<String>
            // Each path level is prefixed by its length, so ["a b"] and ["a", "b"] get distinct keys.
            val key = "c|" + endpointKey + "|" + selectedPath.joinToString("") { "${it.length}:$it" }
            val body = mapOf("path" to selectedPath, "level" to selectedPath.size)
            val raw = BundleLoader.loadCached(requestMutex, responseCache, requestTimeoutMs, launchScope, fetcher, context, key, endpointKey, body)
            BundleLoader.toTreeNodes(raw)
        }
    }
}

/**
 * cacheLookupCoroutine as a data provider of a form (FormDynamicOptions): the form calls it,
 * suspending, with the endpoint key and the query (a keyword for type 0, else the selected path).
 */
class CacheLookupCoroutine(
    private val requestMutex: Mutex,
    private val responseCache: LinkedHashMap<String, Pair<Long, Deferred<Any?>>>,
    private val requestTimeoutMs: Long,
    private val launchScope: CoroutineScope,
    private val fetcher: BundleInfo,
    private val context: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val resultType: Int,
) : L4.q_2 {
    private val lookup: suspend (Any?, Any?) -> Any = { endpointKey, query ->
        cacheLookupCoroutine(resultType, endpointKey as String, query!!, requestMutex, responseCache, requestTimeoutMs, launchScope, fetcher, context)
    }

    /** The suspend call (endpointKey, query, continuation): the result, or COROUTINE_SUSPENDED. */
    @Suppress("UNCHECKED_CAST")
    override fun d(p0: Any?, p1: Any?, p2: Any?): Any? =
        (lookup as Function3<Any?, Any?, Continuation<Any?>, Any?>).invoke(p0, p1, p2 as Continuation<Any?>)
}
