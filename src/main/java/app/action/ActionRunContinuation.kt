/*
 * Packages a workflow run as a launchable suspend block; invoking it forwards the stored steps,
 * params, priority and extras to runWorkflow.
 */
package app.action

import kotlinx.coroutines.CoroutineScope

class ActionRunContinuation(
    val actionContext: ActionContext,
    val steps: List<Any?>,
    val params: Map<String, Any?>,
    val priority: Int,
    val extras: Map<String, Any?>,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return actionContext.runWorkflow(steps, params, priority, extras)
    }
}
