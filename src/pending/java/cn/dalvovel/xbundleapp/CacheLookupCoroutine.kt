package cn.dalvovel.xbundleapp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

suspend fun cacheLookupCoroutine(
    resultType: Int,
    endpointKey: String,
    query: Any,
    requestMutex: Mutex,
    responseCache: MutableMap<String, Any>,
    requestTimeoutMs: Long,
    launchScope: CoroutineScope,
    fetcher: BundleInfo,
    context: Any,
): Any {
    // Type 0 is a keyword search returning formconfig.model.OptionItem items; any other type treats query as a path
    // list and returns tree nodes.
    return when (resultType) {
        0 -> {
            val keyword = query as String
            // The "s|" and "c|" prefixes keep search and path entries apart in the shared cache,
            // e.g. "s|ep|tv" versus "c|ep|a b".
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
            // The path is joined by spaces, so ["a b"] and ["a", "b"] share one key.
            val key = "c|" + endpointKey + "|" + selectedPath.joinToString(" ")
            val body = mapOf("path" to selectedPath, "level" to selectedPath.size)
            val raw = BundleLoader.loadCached(requestMutex, responseCache, requestTimeoutMs, launchScope, fetcher, context, key, endpointKey, body)
            BundleLoader.toTreeNodes(raw)
        }
    }
}
