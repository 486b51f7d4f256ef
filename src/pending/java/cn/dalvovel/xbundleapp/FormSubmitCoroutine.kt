package cn.dalvovel.xbundleapp

import form.SubmitResult
import kotlinx.coroutines.Job

private suspend fun submitForm(page: XPage, handlers: Map<String, Any?>, job: Job, value: Map<*, *>): SubmitResult {
    // On duplicate keys, state values win over attributes, since the right-hand map wins in plus.
    val props = page.attributes + (page.state as Map<String, Any?>)
    val config = handlers["onSubmit"]
    page.start(config, props, mapOf("value" to WidgetHelpers.parseStringMapValues(value)))
    // A finished job means the form may close
    return if (job.isCompleted) SubmitResult.close else SubmitResult.keepOpen
}
