package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The coroutine TreePickerController.load launches in the form's scope: runs the root loader
 * through loadResults (loading mask, roots or the error view with its retry).
 */
class ResolveContext(
    private val owner: TreePickerController,
    private val loader: ProxyCoroutine,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.loadResults(owner, loader)
    }
}
