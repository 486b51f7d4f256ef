package cn.dalvovel.xbundleapp

import form.SubmitResult
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref

/**
 * Coroutine that fires the form-level `onSubmit` handler and reports whether the
 * host should close the panel.
 */
class SubmitFormCoroutine(
    private val ql: XPage,
    private val handlers: Map<String, Any?>,
    private val result: Ref.BooleanRef,
) : suspend (Map<String, Any?>) -> SubmitResult {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(p1: Map<String, Any?>): SubmitResult {
        val maps = arrayOf(ql.routeParams, ql.extras as Map<String, Any?>)
        val map = LinkedHashMap<String, Any?>()
        // extras are copied after the route params, so it wins on duplicate keys.
        for (m in maps) {
            map.putAll(m)
        }
        val handler = handlers["onSubmit"]
        val value = WidgetHelpers.parseStringMapValues(p1)
        ql.runActions(handler, map, mapOf("value" to value))
        // Decided by result.element as it stands once runActions has returned.
        return if (result.element) SubmitResult.close else SubmitResult.keepOpen
    }
}
