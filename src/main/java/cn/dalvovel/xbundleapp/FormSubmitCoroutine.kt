package cn.dalvovel.xbundleapp

import form.SubmitResult
import kotlinx.coroutines.Job
import kotlin.coroutines.Continuation

private suspend fun submitForm(page: XPage, handlers: Map<String, Any?>, job: Job, value: Map<*, *>): SubmitResult {
    // On duplicate keys, state values win over route params, since the right-hand map wins in plus.
    val props = page.routeParams + (page.state as Map<String, Any?>)
    val config = handlers["onSubmit"]
    page.runActions(config, props, mapOf("value" to WidgetHelpers.parseStringMapValues(value)))
    // A finished job means the form may close
    return if (job.isCompleted) SubmitResult.close else SubmitResult.keepOpen
}

/** submitForm as the onSubmit of a form a page opened (XformRequest.onSubmit): runs the form's onSubmit actions with the values. */
class FormSubmitCoroutine(
    private val page: XPage,
    private val handlers: Map<*, *>,
    private val job: Job,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (Map<String, Any?>) -> SubmitResult {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(value: Map<String, Any?>): SubmitResult = submitForm(page, handlers as Map<String, Any?>, job, value)
}
