package app.ui

import formconfig.model.CascaderItem
import formconfig.view.FormViews
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The coroutine a tap on a tree node without known children launches (ClickDispatcher kind 0):
 * asks the picker's source for the node's children under the current path. Children drill down
 * like configured ones; none marks the node visited and selects it as a leaf. A failed load
 * shows the load-failed message and leaves the level as it was.
 */
class ListSaveCoroutine(
    private val owner: TreePickerController,
    private val node: CascaderItem,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        with(owner) {
            val pathValues = path.map { (it as CascaderItem).value } + node.value
            TreePickerController.setLoading(this, true)
            val result = runCatching {
                suspendCoroutineUninterceptedOrReturn<Any?> { c -> source.d(node, pathValues, c) }
            }
            TreePickerController.setLoading(this, false)
            result.onSuccess { data ->
                val children = (data as? List<CascaderItem>) ?: emptyList()
                visited.add(node.value)
                if (children.isEmpty()) {
                    select(node)
                } else {
                    collectLabels(children)
                    path.add(node)
                    history.add(children)
                    roots = children
                    render()
                }
            }.onFailure { err ->
                if (err is CancellationException) throw err
                host.showMessage(FormViews.getLocalizedString(host.getContext(), 2131755111))
            }
        }
    }
}
