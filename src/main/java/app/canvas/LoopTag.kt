package app.canvas

import app.template.OperationModel
import app.template.OperationRunner
import app.template.TemplateContext
import formconfig.view.FormViews
import scene.SceneCell

/**
 * The canvas source's "for" (type 0: "count" times, binding the index) and "forEach" (type 1: over
 * "items", binding the index and, under "key", the item) tags. Each iteration renders the op's
 * children through CanvasSourceParser.runOrSkip, so a failing iteration is logged and skipped
 * while the others still render.
 */
internal class LoopTag(private val parser: CanvasSourceParser, private val type: Int) : OperationRunner() {
  override fun createEvaluator(): TemplateContext = parser

  @Throws(Exception::class)
  override suspend fun execute(h: OperationModel): Any {
    val children = (h.items ?: return emptyList<Any>()) as List<Any?>
    if (children.isEmpty()) return emptyList<Any>()
    val scope = parser.scope
    val indexKey = h.getIndexKey(scope)
    val key = if (type == 0) null else h.getKey(scope)
    val items: List<Any?> =
        if (type == 0) {
          List(h.getCount(scope).coerceAtLeast(0)) { it }
        } else {
          when (val raw = FormViews.resolveMapValue(h.props, scope, "items")) {
            null -> return emptyList<Any>()
            is List<*> -> raw
            is Array<*> -> raw.asList()
            is Map<*, *> -> raw.entries.sortedBy { it.key.toString() }.map { it.value }
            else -> listOf(raw)
          }
        }
    val result = ArrayList<Any?>()
    for ((index, item) in items.withIndex()) {
      val localValues = LinkedHashMap<String, Any>()
      localValues[indexKey] = index
      if (type != 0 && !key.isNullOrEmpty() && item != null) localValues[key] = item
      result.addAll(parser.runOrSkip(h.op, index, localValues) { parser.renderList(children) as List<SceneCell> })
    }
    return result
  }
}
