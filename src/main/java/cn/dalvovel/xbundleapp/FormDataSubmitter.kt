/*
 * Runs one single-value form request for FormHostActivity. The form's JSON is decoded, options are
 * built from the host context, and the form is shown on the main thread. The value, or null on any
 * failure, completes the deferred stored under callbackId. The activity is always finished
 * afterwards, and FormDataSubmitter wraps the call as a coroutine block.
 */
package cn.dalvovel.xbundleapp

import app.contentref.FormDynamicOptions
import app.form.Single
import formconfig.codec.JsonCodec
import formconfig.model.SingleComponentConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

internal suspend fun submitForm(
    requestId: String,
    rawFormDataJson: String,
    parsedInput: HostContext?,
    callbackId: String,
    activity: FormHostActivity,
    enableShare: Boolean,
) {
    val resultCallback = XFormLauncher
    try {
        // Only "value" requests do any work; any other id completes no callback, though the
        // activity still finishes.
        if (requestId == "value") {
            // Bad JSON throws here and lands in the catch, which answers with null.
            val fd = JsonCodec.json.decodeFromString(SingleComponentConfig.Companion.serializer(), rawFormDataJson)
            AppHelper.prepareRendering()
            val settings = if (parsedInput != null) {
                // Without a host context the options stay null, and renderFormValue falls back to
                // a default FormDynamicOptions.
                BundleLoader.createStreams(parsedInput.getSettings(), parsedInput, activity.scope)
            } else {
                null
            }
            // The form has to be shown on the main thread; the immediate dispatcher skips a
            // re-dispatch when the call is already there.
            val output = withContext(Dispatchers.Main.immediate) { renderFormValue(enableShare, fd, settings, activity) }
            // Removing the entry before completing it means the callback is answered at most once;
            // a missing entry is skipped.
            resultCallback.valueCallbacks.remove(callbackId)?.complete(output)
        }
    } catch (t: Throwable) {
        // a failed submission still answers the waiting caller, with null
        resultCallback.valueCallbacks.remove(callbackId)?.complete(null)
    } finally {
        // This runs after success, failure and cancellation alike, so the host never stays open.
        activity.finish()
    }
}

/** Shows the single-value form [config] in the host's container and gives its value (the "single" field's text), or null. */
private suspend fun renderFormValue(dark: Boolean, config: SingleComponentConfig, options: FormDynamicOptions?, activity: FormHostActivity): String? =
    XFormLauncher.show(Single(config, options ?: FormDynamicOptions()), config.container, null) as? String

/** submitForm as the launch block FormHostActivity builds for its request. */
class FormDataSubmitter(
    private val requestId: String,
    private val rawFormDataJson: String,
    private val parsedInput: HostContext?,
    private val callbackId: String,
    private val activity: FormHostActivity,
    private val enableShare: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the call only hands on the stored fields.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        submitForm(requestId, rawFormDataJson, parsedInput, callbackId, activity, enableShare)
}
