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
        val maps = arrayOf(ql.params, ql.extraParams as Map<String, Any?>)
        val map = LinkedHashMap<String, Any?>()
        // extraParams is copied after params, so it wins on duplicate keys.
        for (m in maps) {
            map.putAll(m)
        }
        val handler = handlers["onSubmit"]
        val value = MapConverter.toHashMap(p1)
        ql.callHandler(handler, map, mapOf("value" to value))
        // Decided by result.element as it stands once callHandler has returned.
        return if (result.element) SubmitResult.close else SubmitResult.keepOpen
    }
}
