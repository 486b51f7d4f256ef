package scene

/** One raw cell of a canvas source: a name for messages (such as "cells[2]") and its properties. */
class SceneCell(val name: String, val props: Map<String, Any?>) {
  /** The property as a list, or null when it is absent or not a list. */
  fun getList(key: String): List<Any?>? = props[key] as? List<Any?>
}
