package cn.dalvovel.xbundleapp

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The page bridge's `pushGrant`: asks for server-push permission and answers the page under
 * [callbackId] with the grant status (`{status}`). A probe asks the same way; this build has no
 * push transport, so the status is always "unsupported" and the page falls back to timed checks.
 */
class PushGrantCoroutine(
    private val params: Map<*, *>,
    private val activity: PageActivity,
    private val callbackId: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val status = PushTapHandler.requestPushGrant(activity)
        activity.sendResult(callbackId, PageActivity.buildResponse(status))
    }
}
