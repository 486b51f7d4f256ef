package scene

/** One raw cell of a canvas source: a name for messages (such as "cells[2]") and its properties. */
class SceneCell(val name: String, val props: Map<String, Any?>) {
  /** The property as a list, its maps as cells (named after this one), or null when it is absent or not a list. */
  @Suppress("UNCHECKED_CAST")
  fun getList(key: String): List<Any?>? =
    (props[key] as? List<Any?>)?.mapIndexed { i, v -> if (v is Map<*, *>) SceneCell("$name.$key[$i]", v as Map<String, Any?>) else v }
}
