package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Intent
import app.contentref.ComponentRegistry
import app.contentref.FormDynamicOptions
import app.contentref2.ContentRefRenderer
import app.form.FormRequestRegistry
import app.form.Group
import app.form.Selection
import app.intent.IntentFactory
import com.google.gson.Gson
import form.SubmitResult
import formconfig.codec.JsonCodec
import formconfig.model.ContainerType
import formconfig.model.FormGroupConfigSerializer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Hands forms over to the activities that show them, by the request id each activity gets as an
 * extra, and shows a form in the page container such an activity installs.
 */
object XFormLauncher {
    /** Forms a page opened (XFormPushActivity / XFormShellActivity, extra "xformReqId"). */
    @JvmField
    val pendingRequests: MutableMap<String, XformRequest> = ConcurrentHashMap()

    /** Who waits for the values of each of those forms (null when it closed without them). */
    @JvmField
    val pendingSessions: MutableMap<String, CompletableDeferred<Map<*, *>?>> = ConcurrentHashMap()

    /** Dialog forms of action flows (FormHostActivity, extra "formReqId"): the form kind and its config JSON. */
    @JvmField
    val requests: MutableMap<String, Pair<String, String>> = ConcurrentHashMap()

    /** The page each dialog form was opened from. */
    @JvmField
    val resultStores: MutableMap<String, ResultStore> = ConcurrentHashMap()

    /** Who waits for each dialog form's value text (null when it closed without one). */
    @JvmField
    val valueCallbacks: MutableMap<String, CompletableDeferred<String?>> = ConcurrentHashMap()

    /**
     * Opens the form [configJson] of [bundleId] in an activity of its own, as a sheet or dialog in
     * the form shell or else as a pushed page, and waits until it closes: its values, or null.
     */
    suspend fun launch(
        activity: Activity,
        configJson: String,
        bundleId: String,
        container: String,
        options: FormDynamicOptions,
        onSubmit: FormSubmitCoroutine,
    ): Map<*, *>? {
        val id = UUID.randomUUID().toString()
        val result = CompletableDeferred<Map<*, *>?>()
        pendingRequests[id] = XformRequest(configJson, bundleId, container, options, onSubmit)
        pendingSessions[id] = result
        val cls = when {
            container == "sheet" || container == "dialog" -> XFormShellActivity::class.java
            HomeNavigator.isLargeScreen(activity) -> XFormPushFloatingActivity::class.java
            else -> XFormPushActivity::class.java
        }
        val intent = Intent(activity, cls).putExtra("xformReqId", id)
        ContainerSessionUtil.attachSessionId(activity, intent)
        return try {
            withContext(Dispatchers.Main) { activity.startActivity(intent) }
            result.await()
        } finally {
            pendingRequests.remove(id)
            pendingSessions.remove(id)
        }
    }

    /**
     * Shows the form [configJson] in the container the current form activity installed for its
     * kind (ComponentRegistry) and waits for its values, or null when it closes without them or no
     * container is installed. Each submit runs [onSubmit] with the values first.
     */
    suspend fun openForm(
        configJson: String,
        options: FormDynamicOptions?,
        onSubmit: (suspend (Map<String, Any?>) -> Any?)?,
        dark: Boolean,
    ): Any? {
        // The hosts hand over {config, params, locale, lang} (ExpiryBase.buildPageRequest / formParams): the form is its
        // config, its texts filled from the params, "@i18n" (the form's i18n in the locale) and "@app", as xpage nodes are.
        val root = JsonCodec.json.parseToJsonElement(configJson)
        val req = Gson().fromJson(configJson, Map::class.java) as? Map<*, *>
        val scope = I18nUtils.buildTemplateData(req?.get("params") as? Map<*, *>, (req?.get("config") as? Map<*, *>)?.get("i18n") as? Map<*, *>,
            emptyList<Any?>(), req?.get("locale") as? String, req?.get("lang") as? String, null)
        val config = JsonCodec.json.decodeFromJsonElement(FormGroupConfigSerializer.INSTANCE, fill((root as? JsonObject)?.get("config") ?: root, scope))
        return show(Group(config, options ?: FormDynamicOptions()), config.container, onSubmit)
    }

    /** [e] with each string that holds a "$" template rendered over [scope]. */
    private fun fill(e: JsonElement, scope: Map<*, *>): JsonElement = when {
        e is JsonObject -> JsonObject(e.mapValues { fill(it.value, scope) })
        e is JsonArray -> JsonArray(e.map { fill(it, scope) })
        e is JsonPrimitive && e.isString && '$' in e.content -> JsonPrimitive(ContentRefRenderer.renderToString(e.content, scope, null))
        else -> e
    }

    /** Shows one request of the form engine in the container installed for [container] and waits for its result. */
    suspend fun show(request: Selection, container: ContainerType?, onSubmit: (suspend (Map<String, Any?>) -> Any?)?): Any? {
        val id = UUID.randomUUID().toString()
        val result = CompletableDeferred<Any?>()
        FormRequestRegistry.requests[id] = request
        FormRequestRegistry.results[id] = result
        if (onSubmit != null) {
            // A handler that fails leaves the form open (FormPageFragment finishes only on success),
            // which is what an onSubmit answering keepOpen asks for.
            FormRequestRegistry.actionHandlers[id] = { values ->
                if (onSubmit(values) == SubmitResult.keepOpen) throw IllegalStateException("form kept open")
                values
            }
        }
        val installer = ComponentRegistry.findInstaller(container ?: ContainerType.page)
            ?: ComponentRegistry.findInstaller(ContainerType.page)
        if (installer == null) {
            FormRequestRegistry.cancel(id)
            return null
        }
        withContext(Dispatchers.Main) { installer.install(IntentFactory(id)) }
        return result.await()
    }
}
