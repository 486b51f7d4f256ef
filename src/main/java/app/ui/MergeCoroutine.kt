package app.ui

import formconfig.model.CascaderItem
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The child loader of a dynamic tree picker (TreePickerController.source): called, suspending,
 * with the tapped node and the path of values down to it, it asks the form's
 * dynamicCascaderDataProvider under the source label for the children of that path.
 */
class MergeCoroutine(
    private val host: FormEditorView,
    private val label: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : L4.q_2 {
    private val loadChildren: suspend (Any?, Any?) -> Any? = { _, path ->
        val provider = host.runtime?.formRuntimeOptions?.dynamicCascaderDataProvider
        if (provider == null) {
            emptyList<CascaderItem>()
        } else {
            suspendCoroutineUninterceptedOrReturn<Any?> { c -> provider.d(label, path, c) } ?: emptyList<CascaderItem>()
        }
    }

    /** The suspend call (node, path, continuation): the children, or COROUTINE_SUSPENDED. */
    @Suppress("UNCHECKED_CAST")
    override fun d(p0: Any?, p1: Any?, p2: Any?): Any? =
        (loadChildren as Function3<Any?, Any?, Continuation<Any?>, Any?>).invoke(p0, p1, p2 as Continuation<Any?>)
}
