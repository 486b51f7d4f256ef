package cn.dalvovel.xbundleapp

import app.action.ActionContext
import app.action.ActionFailure
import app.action.ActionSuccess
import com.isuper.lib.actionflow.ActionConfig

/**
 * Runs the action configs in [card] and answers [reqId] with the flow result, or with code -7 and
 * a message when the flow fails or throws.
 */
suspend fun runActionFlow(activity: PageActivity, card: Map<String, Any?>, reqId: String, resultKey: String) {
    try {
        // A malformed card throws here and is answered through the catch with code -7.
        val actions = activity.jsonCodec.fromJson(activity.jsonCodec.toJson(com.bumptech.glide.c_2.H(card)), Array<ActionConfig>::class.java).toList()
        val result = ActionContext.executeFlow(actions, emptyMap(), 600000, ActionContext(7, activity.flowHost.value))
        val resultCode = result as? ActionSuccess
        // Only the "r" value of a success is sent. A result that is neither success nor failure
        // gets code -7 with no error detail.
        if (resultCode != null) activity.sendResult(reqId, PageActivity.buildResponse(resultCode.outputs["r"])) else if (result is ActionFailure) activity.sendResult(reqId, mapOf("code" to (-7), "msg" to "${resultKey} failed: ${result.error.describe()}", "data" to null)) else activity.sendResult(reqId, mapOf("code" to (-7), "msg" to "${resultKey} failed", "data" to null))
    } catch (e: Exception) {
        // The message has no resultKey prefix and is "err" when the exception has no message.
        activity.sendResult(reqId, mapOf("code" to (-7), "msg" to "${e.message ?: "err"}", "data" to null))
    }
}

/** runActionFlow as the launch block PageActivity builds for a bridge UI action. */
class RunActionFlow(
    private val activity: PageActivity,
    private val card: Map<String, Any?>,
    private val reqId: String,
    private val resultKey: String,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = runActionFlow(activity, card, reqId, resultKey)
}
