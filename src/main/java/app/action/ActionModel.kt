package app.action

/** An action a flow step names: the params class its props decode into, and how it runs. */
interface ActionModel {
    fun paramsType(): Class<*>

    /** A long-running action (waiting on the user) pauses the flow's timeout while it runs. */
    fun isLongRunning(): Boolean = false

    suspend fun run(params: ActionParams, handle: ActionHandle): ActionResult
}

/** A built-in action: [execute] gets its decoded params and the flow's context. */
abstract class BaseAction<P : ActionParams>(val paramsClass: Class<out P>) : ActionModel {
    abstract suspend fun execute(params: P, context: ActionContext): ActionOutcome?

    override fun paramsType(): Class<*> = paramsClass

    @Suppress("UNCHECKED_CAST")
    override suspend fun run(params: ActionParams, handle: ActionHandle): ActionResult =
        execute(params as P, handle.context) ?: ActionSuccess(null)
}

/** The running step's view of its flow: the runner that keeps its result, and a way to stop the flow. */
class ActionHandle(val runner: ActionRunner) {
    val context: ActionContext get() = runner.actionContext

    /** Stops the whole flow with [reason]; steps not yet started are skipped. */
    fun stop(reason: ActionError) {
        context.cancellation.cancel(reason)
    }
}
