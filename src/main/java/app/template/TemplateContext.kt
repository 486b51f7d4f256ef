/*
 * Holds the variables, the current scope chain and the tag table that rendering shares, and
 * registers a TagHandler for each built-in tag name at construction. renderList walks raw items:
 * items that toNode recognises go to the runner for their op, the rest go to renderValue, and all
 * outputs are concatenated.
 */
package app.template

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive

abstract class TemplateContext  {
    val tags: HashMap<String, OperationRunner> = HashMap<String, OperationRunner>()
    var variables: HashMap<String, Any?> = HashMap()
    var scope: ScopeChain = ScopeChain(variables)
    var parentScope: ScopeChain? = null

    init {
        tags["forEach"] = TagHandler(this, 1)
        tags["for"] = TagHandler(this, 0)
        tags["remove"] = TagHandler(this, 4)
        tags["set"] = TagHandler(this, 5)
        tags["if"] = TagHandler(this, 2)
        tags["include"] = TagHandler(this, 3)
    }

    abstract fun toNode(raw: Any?): OperationModel?

    open fun toList(raw: Any?): List<Any>? = null

    /**
     * The new chain over the given parent replaces the current scope until restoreScope hands back
     * the saved one.
     */
    fun pushScope(frozenParent: ScopeChain, extra: Map<String, Any?>) {
        val next = ScopeChain(frozenParent)
        next.putAll(extra)
        this.scope = next
    }

    fun restoreScope(previous: ScopeChain) {
        this.scope = previous
    }

    @Throws(Exception::class)
    suspend fun renderList(list: List<Any?>): ArrayList<Any?> {
        val result = ArrayList<Any?>()
        for (item in list) {
            // On cancellation, the items rendered so far are returned instead of throwing.
            if (!coroutineContext.isActive) return result
            val node = toNode(item)
            if (node != null) {
                val runner: OperationRunner? = tags[node.op]
                // An op with no registered runner, or a runner that returns null, adds nothing.
                val rendered: List<Any>? = runner?.execute(node) as List<Any>?
                if (rendered != null) result.addAll(rendered)
            } else {
                result.add(renderValue(item))
            }
            // After each item (tag or value), rebuild the scope on top of the parent scope
            // with a flat copy of the current entries.
            val parent = parentScope
            // Only while a loop has set parentScope is the scope rebuilt as a flat copy over that
            // parent.
            if (parent != null) {
                val clone = LinkedHashMap<String, Any?>(scope)
                scope = ScopeChain(parent)
                scope.putAll(clone)
            }
        }
        return result
    }

    @Throws(Exception::class)
    abstract suspend fun renderValue(value: Any?): Any?
}
