package util

import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON to map helpers of the canvas source: an object read as a map with string keys, with
 * JSONObject and JSONArray turned into maps and lists all the way down (JSON null becomes null).
 */
object DensityUtils {
    /** The value as a map; anything else than a map or a JSON object fails with the label. */
    @JvmStatic
    fun requireMap(raw: Any?, label: String): Map<String, Any?> = when (raw) {
        is JSONObject -> toMap(raw)
        is Map<*, *> -> toLinkedMap(raw)
        else -> throw IllegalStateException("$label must be an object.")
    }

    @JvmStatic
    fun toMap(json: JSONObject): Map<String, Any?> {
        val out = LinkedHashMap<String, Any?>()
        for (key in json.keys()) {
            out[key] = fromJson(json.opt(key))
        }
        return out
    }

    /** The map with every key as its text, in the map's order. */
    @JvmStatic
    fun toLinkedMap(map: Map<*, *>): LinkedHashMap<String, Any?> {
        val out = LinkedHashMap<String, Any?>(map.size)
        for ((key, value) in map) {
            out[key.toString()] = value
        }
        return out
    }

    private fun fromJson(value: Any?): Any? = when (value) {
        null, JSONObject.NULL -> null
        is JSONObject -> toMap(value)
        is JSONArray -> List(value.length()) { fromJson(value.opt(it)) }
        else -> value
    }
}
