package cn.dalvovel.xbundleapp

import formconfig.codec.JsonCodec
import formconfig.model.SingleComponentConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun submitForm(
    requestId: String,
    rawFormDataJson: String,
    parsedInput: HostContext?,
    callbackId: String,
    activity: FormHostActivity,
    enableShare: Boolean,
) {
    val resultCallback = FormRequestRegistry
    try {
        // Only "value" requests are rendered; any other id just closes the activity.
        if (requestId == "value") {
            val fd = JsonCodec.json.decodeFromString(SingleComponentConfig.Companion.serializer(), rawFormDataJson)
            AppHelper.prepareRendering()
            val settings = if (parsedInput != null) {
                BundleLoader.createStreams(parsedInput.getSettings(), parsedInput, activity.scope)
            } else {
                null
            }
            // Rendering runs on the main thread, without a dispatch if already there.
            val output = withContext(Dispatchers.Main.immediate) { renderFormValue(enableShare, fd, settings, activity) }
            resultCallback.valueCallbacks.remove(callbackId)?.complete(output)
        }
    } catch (t: Throwable) {
        // a failed submission still answers the waiting caller, with null
        resultCallback.valueCallbacks.remove(callbackId)?.complete(null)
    } finally {
        // The host activity closes after success, failure, or an unhandled id.
        activity.finish()
    }
}
