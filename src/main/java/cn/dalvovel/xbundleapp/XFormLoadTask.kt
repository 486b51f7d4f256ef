package cn.dalvovel.xbundleapp

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Shows the form of [request] in the page container of [activity] (a form opened for a result),
 * hands the values, or null, to the caller waiting on it, and closes the activity.
 */
class XFormLoadTask(
    private val request: XformRequest,
    private val activity: XFormPushActivity,
    private val dark: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = XFormLauncher.openForm(request.configJson, request.options, request.onSubmit, dark)
        activity.deliverResult(result as? Map<*, *>)
        if (!activity.isFinishing) activity.finish()
    }
}
