package app.action

import app.expression.ValueParser

/** Reads the loosely typed params of the built-in actions (numbers and texts given as JSON values). */
object ActionValueParser {
    /** The value as trimmed text; null for null, blank text, or a value that is neither text, number nor boolean. */
    fun canonical(value: Any?): String? {
        val text = when (value) {
            is String -> value
            is Double -> if (value % 1.0 == 0.0 && value.isFinite()) value.toLong().toString() else value.toString()
            is Number, is Boolean -> value.toString()
            else -> null
        }
        return text?.trim()?.takeIf { it.isNotEmpty() }
    }

    /** Non-blank text as it is (untrimmed); anything else gives null. */
    fun stringOrNull(value: Any?): String? = (value as? String)?.takeIf { it.isNotBlank() }

    /** A number, or numeric text; booleans count as 1 and 0 only when [allowBoolean] is set. */
    fun parseDouble(value: Any?, allowBoolean: Boolean): Double? = when (value) {
        is Number -> value.toDouble()
        is String -> value.trim().takeIf { it.isNotEmpty() }?.let { ValueParser.parseDouble(it) }
        is Boolean -> if (allowBoolean) (if (value) 1.0 else 0.0) else null
        else -> null
    }

    /** A number or numeric text (no booleans). */
    fun parseNumber(value: Any?): Double? = parseDouble(value, false)
}
