package app.util

/** Copies of the action flow's value maps, so that runners never share mutable state. */
object UtilsMap {
    /** A shallow copy in the same order; null gives an empty map. */
    @JvmStatic
    fun copy(map: Map<String, Any?>?): LinkedHashMap<String, Any?> = if (map == null) LinkedHashMap() else LinkedHashMap(map)

    /** The value with every nested map and list copied (maps keep their order); other values are shared. */
    @JvmStatic
    fun deepCopy(value: Any?): Any? = when (value) {
        is Map<*, *> -> value.entries.associateTo(LinkedHashMap<Any?, Any?>()) { (key, item) -> key to deepCopy(item) }
        is List<*> -> value.mapTo(ArrayList<Any?>()) { deepCopy(it) }
        is Array<*> -> value.mapTo(ArrayList<Any?>()) { deepCopy(it) }
        else -> value
    }
}
