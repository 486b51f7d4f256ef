/*
 * Memoizes loaded bundle results by string key in a plain HashMap and counts hits and misses.
 */
package cn.dalvovel.xbundleapp

import java.util.HashMap

class BundleCache {
    val entries = HashMap<String, Pair<Map<String, Any?>, Boolean>>()
    var hits = 0
    var misses = 0

    /**
     * A stored pair is returned without calling load; a missing key runs load once and stores its
     * result, and a load that throws stores nothing.
     */
    suspend fun getOrLoad(key: String, load: suspend () -> Pair<Map<String, Any?>, Boolean>): Pair<Map<String, Any?>, Boolean> {
        val hit = entries[key]
        if (hit != null) {
            hits++
            return hit
        }
        misses++
        val loaded = load()
        entries[key] = loaded
        return loaded
    }

    companion object {
        /**
         * Joins the five parts with NUL characters, so a change in params, locale or gen gives a
         * new key.
         */
        fun buildCacheKey(bundleKey: String, flowPath: String, params: HashMap<String, Any?>?, locale: String, gen: String): String =
            bundleKey + '\u0000' + flowPath + '\u0000' + RuleNormalizer.toJson(params) + '\u0000' + locale + '\u0000' + gen
    }
}
