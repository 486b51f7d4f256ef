package resolve

import app.canvas2.ElviNorVectorSpec
import formconfig.view.FormViews
import java.io.File
import org.json.JSONObject

/**
 * Resolves canvas source properties against the template scope: each raw value goes through
 * FormViews.resolveValueWithFile (templates in strings, maps and lists, file references under
 * baseDir) and is then read as text, number, header map or vector spec.
 */
object ValueResolver {
  /** Texts that count as true for boolean scene fields. */
  val truthyStrings: Set<String> = setOf("true", "1", "yes", "on")

  /** Padding around a text that is kept as written rather than resolved. */
  fun isTrimmable(c: Char): Boolean = c.isWhitespace()

  /**
   * A resolved value as text: null gives "", whole numbers lose their ".0", maps and lists become
   * JSON text.
   */
  fun stringify(value: Any?): String =
      when (value) {
        null -> ""
        is String -> value
        is Double -> if (value % 1.0 == 0.0 && !value.isInfinite()) value.toLong().toString() else value.toString()
        is Float -> if (value % 1f == 0f && !value.isInfinite()) value.toLong().toString() else value.toString()
        is Map<*, *>, is List<*> -> JSONObject.wrap(value)?.toString() ?: value.toString()
        else -> value.toString()
      }

  /** The property as text, or null when it is absent or resolves to null. */
  fun resolveString(props: Map<String, Any?>, key: String, scope: Map<String, Any?>, baseDir: File?): String? {
    val raw = props[key] ?: return null
    val resolved = FormViews.resolveValueWithFile(raw, scope, baseDir) ?: return null
    return stringify(resolved)
  }

  /** The source's property resolved against binds as a number, or null when absent or not numeric. */
  fun resolveDouble(baseDir: File?, key: String, binds: Map<String, Any?>, source: Map<*, Any?>): Double? {
    val raw = source[key] ?: return null
    return when (val resolved = FormViews.resolveValueWithFile(raw, binds, baseDir)) {
      is Number -> resolved.toDouble()
      is String -> resolved.trim().toDoubleOrNull()
      else -> null
    }
  }

  /** A map property (such as request headers) with every value resolved to text; null when absent. */
  fun resolveMap(baseDir: File?, key: String, props: Map<String, Any?>, scope: Map<String, Any?>): Map<String, String>? {
    val raw = props[key] as? Map<*, *> ?: return null
    val out = LinkedHashMap<String, String>()
    for ((name, value) in raw) {
      if (name == null || value == null) continue
      out[name.toString()] = stringify(FormViews.resolveValueWithFile(value, scope, baseDir))
    }
    return out
  }

  /** A vector spec property ({d, viewBox, scaleType, fillRule, type, paint}); null when absent. */
  fun resolvePath(baseDir: File?, key: String, props: Map<String, Any?>, scope: Map<String, Any?>): ElviNorVectorSpec? {
    val raw = props[key] as? Map<*, *> ?: return null
    val spec = raw.entries.associate { (name, value) -> name.toString() to value }
    return ElviNorVectorSpec(
        resolveString(spec, "d", scope, baseDir) ?: resolveString(spec, "pathData", scope, baseDir),
        resolveString(spec, "viewBox", scope, baseDir),
        resolveString(spec, "scaleType", scope, baseDir),
        resolveString(spec, "fillRule", scope, baseDir),
        resolveString(spec, "type", scope, baseDir),
        resolveString(spec, "paint", scope, baseDir),
    )
  }
}
