/*
 * Runs the built-in template tags against a shared TemplateContext, and the integer type fixed at
 * construction picks which tag. The looping tags swap the context's parentScope and current scope
 * so that evaluateItems sees the bindings for each iteration. Both are restored in finally blocks,
 * so later items render against the original scope. include passes its converted "dsl" value back
 * to renderList, while remove and set edit context.variables and produce no output.
 */
package app.template

import android.util.Log
import app.expression.TemplateUtil
import app.expression.TextUtils2
import formconfig.view.FormViews
import keypath.isSimpleKey
import java.util.Locale
import java.util.concurrent.CancellationException

class TagHandler(val context: TemplateContext, val type: Int) : OperationRunner() {
    override fun createEvaluator(): TemplateContext {
        return context
    }

    /**
     * Type 0 runs for, 1 forEach, 2 if, 3 include and 4 remove, and any other value runs set,
     * matching the registrations in TemplateContext.
     */
    @Throws(Exception::class)
    override suspend fun execute(h: OperationModel): Any {
        return when (type) {
            0 -> forLoop(h)
            1 -> forEach(h)
            2 -> ifTag(h)
            3 -> include(h)
            4 -> remove(h)
            else -> set(h)
        }
    }

    @Throws(Exception::class)
    private suspend fun forLoop(h: OperationModel): Any {
        val result = mutableListOf<Any?>()
        if (!h.items.isNullOrEmpty()) {
            val context = this.context.scope
            val count = h.getCount(context)
            if (count > 0) {
                val key = h.getIndexKey(context)
                // Each pass is pushed over a flattened snapshot of the scope taken before the
                // loop, so every pass starts from the same bindings plus only the index key; a
                // count of 3 binds it to 0, 1 and 2 in turn.
                val parentTemplate = ScopeChain(context.flatten())
                val previous = this.context.parentScope
                // When loops nest, the new parent is a chain over the previous parent plus a copy
                // of the current entries. renderList rebuilds the scope on this after every item,
                // and the finally block puts the old parent back.
                this.context.parentScope =
                    if (previous == null) context else ScopeChain(previous).apply { putAll(LinkedHashMap(context)) }
                try {
                    for (i in 0..<count) {
                        this.context.pushScope(parentTemplate, mapOf(key to i))
                        try {
                            result.addAll(evaluateItems(h) as List<Any?>)
                        } finally {
                            this.context.restoreScope(context)
                        }
                    }
                } finally {
                    this.context.parentScope = previous
                }
            }
        }
        return result
    }

    @Throws(Exception::class)
    private suspend fun forEach(h: OperationModel): Any {
        if (h.items.isNullOrEmpty()) return emptyList<Any>()
        val context = this.context.scope
        val rawItem = FormViews.resolveMapValue(h.props, context, "items")
            ?: return emptyList<Any>()

        val key: String = h.getKey(context)
        val indexKey = h.getIndexKey(context)
        // Lists and arrays are copied in order. A map contributes its values sorted by the string
        // form of their keys, so {b=2, a=1} gives [1, 2]. Any other value becomes a one-element
        // list.
        val items: List<Any?> = when (rawItem) {
            is List<*> -> ArrayList(rawItem)
            is Array<*> -> ArrayList(rawItem.asList())
            is Map<*, *> -> ArrayList(rawItem.entries.sortedWith(compareBy<Map.Entry<*, *>> { it.key.toString() }).map { it.value })
            else -> arrayListOf(rawItem)
        }
        val result = mutableListOf<Any?>()
        val parentTemplate = ScopeChain(context.flatten())
        val previous = this.context.parentScope
        this.context.parentScope =
            if (previous == null) context else ScopeChain(previous).apply { putAll(LinkedHashMap(context)) }
        try {
            for ((index, item) in items.withIndex()) {
                val iteration = mutableMapOf<String, Any>(indexKey to index)
                // A null element is bound only under the index key.
                if (!TextUtils2.isNullOrEmpty(key) && item != null) {
                    iteration[key] = item
                }
                this.context.pushScope(parentTemplate, iteration)
                try {
                    result.addAll(evaluateItems(h) as List<Any?>)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Log.e("ForEach", "Skip forEach iteration $index (key=$key): ${e.message}", e)
                } finally {
                    this.context.restoreScope(context)
                }
            }
        } finally {
            this.context.parentScope = previous
        }
        return result
    }

    @Throws(Exception::class)
    private suspend fun ifTag(h: OperationModel): Any {
        if (h.items.isNullOrEmpty()) return emptyList<Any>()
        // Evaluate the 'val' param
        val valObj =
            FormViews.resolveMapValue(h.props, context.scope, "val")
        val pass: Boolean
        // A string passes when, trimmed and lowercased, it is in the list, so " Yes " passes and
        // "no" fails. A number passes when its Int value is 1, and null fails.
        when (valObj) {
            is Boolean -> pass = valObj
            is String -> pass = (valObj.trim { it <= ' ' }.lowercase(Locale.getDefault()) in listOf(
                "1",
                "true",
                "yes",
                "on",
                "y"
            ))

            is Number -> pass = (valObj.toInt() == 1)
            else -> pass = (false)
        }
        if (pass) {
            return evaluateItems(h) as List<Any?>
        }
        return emptyList<Any>()
    }

    @Throws(Exception::class)
    private suspend fun include(h: OperationModel): Any {
        val raw = FormViews.resolveMapValue(h.props, context.scope, "dsl")
        // toList returns null unless a subclass overrides it, and in that case include renders
        // nothing.
        val root = context.toList(raw)
        if (root.isNullOrEmpty()) return emptyList<Any>()
        return context.renderList(root)
    }

    private fun remove(h: OperationModel): Any {
        val variables = context.variables
        val key: String = h.getKey(context.scope)
        // Keys that are not simple are parsed into path operations, and an empty operation list
        // leaves variables unchanged.
        if (isSimpleKey(key)) {
            variables.remove(key)
        } else if (!TextUtils2.isNullOrEmpty(key)) {
            val current: Any? = TemplateUtil.toPathOps(key).let {
                if (it.isEmpty()) variables else TemplateUtil.deleteAtPath(variables, it, 0)
            }
            // A different map returned by the path operation is copied into the existing variables
            // map rather than replacing it, so holders of that reference see the change.
            if (current is Map<*, *> && current !== variables) {
                variables.clear()
                variables.putAll(current as Map<String, Any>)
            }
        }
        return emptyList<Any>()
    }

    private fun set(h: OperationModel): Any {
        val variables = context.variables
        val content =
            FormViews.resolveMapValue(h.props, context.scope, "value")
        // A null value makes set a no-op; it never stores null or clears the key.
        if (content == null) return emptyList<Any>()
        val key: String = h.getKey(context.scope)
        if (isSimpleKey(key)) {
            variables[key] = content
        } else if (!TextUtils2.isNullOrEmpty(key)) {
            val current: Any? = TemplateUtil.toPathOps(key).let {
                if (it.isEmpty()) variables else TemplateUtil.setAtPath(variables, it, 0, content)
            }
            if (current is Map<*, *> && current !== variables) {
                variables.clear()
                variables.putAll(current as Map<String, Any>)
            }
        }
        return emptyList<Any>()
    }
}
