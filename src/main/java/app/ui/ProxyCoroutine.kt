package app.ui

import formconfig.model.CascaderItem
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The root load of a dynamic tree picker (TreePickerController.load): the form's
 * dynamicCascaderDataProvider asked with the source label as endpoint key and an empty path.
 * With no provider configured the tree has no roots. Kind 0 is the only kind built.
 */
class ProxyCoroutine(
    private val host: FormEditorView,
    private val label: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend () -> List<CascaderItem> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(): List<CascaderItem> {
        val provider = host.runtime?.formRuntimeOptions?.dynamicCascaderDataProvider ?: return emptyList()
        val result = suspendCoroutineUninterceptedOrReturn<Any?> { c -> provider.d(label, emptyList<String>(), c) }
        return (result as? List<CascaderItem>) ?: emptyList()
    }
}
