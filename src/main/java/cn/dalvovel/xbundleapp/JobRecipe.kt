package cn.dalvovel.xbundleapp

/**
 * All fields are mutable and start null; as a data class, equals and hashCode follow their current
 * values.
 */
class JobRecipe {
    /** 调度任务的可变运行时状态。 */
    data class State(
        var kind: String? = null,
        var prev: List<String?>? = null,
        var firedDay: String? = null,
    )

    /** Value helpers of a rule's "then.recipe" (change / cross) evaluation. */
    companion object {
        private val PLACEHOLDER = Regex("^\\$\\{\\s*([^{}]+?)\\s*\\}$")

        /** A "${name}" spec or a bare variable name reads the scope; anything else is its own value. */
        @JvmStatic
        fun resolve(spec: Any?, scope: Map<String, Any?>): Any? {
            if (spec !is String) return spec
            val name = PLACEHOLDER.find(spec.trim())?.groupValues?.get(1)
            if (name != null) return scope[name]
            return if (scope.containsKey(spec)) scope[spec] else spec
        }

        /** Text of a value: null stays null, whole numbers lose ".0". */
        @JvmStatic
        fun asString(value: Any?): String? = when (value) {
            null -> null
            is Double -> if (value.isFinite() && value == Math.floor(value) && Math.abs(value) < 1e15) value.toLong().toString() else value.toString()
            is Float -> asString(value.toDouble())
            else -> value.toString()
        }

        /** The number a text holds, or NaN. */
        @JvmStatic
        fun toNumber(text: String?): Double = text?.trim()?.toDoubleOrNull() ?: Double.NaN

        /** true, a non-zero number, or the text "true" / "1" / "yes". */
        @JvmStatic
        fun isTruthy(value: Any?): Boolean = when (value) {
            null -> false
            is Boolean -> value
            is Number -> value.toDouble() != 0.0
            else -> value.toString().trim().lowercase() in setOf("true", "1", "yes")
        }
    }
}
