/*
 * Loads a bundle's action list on the IO dispatcher and runs it as an action flow, with template
 * data built from the page params, the i18n data and the client and bundle languages. The outcome
 * is sent to the page as one map through activity.sendResult: code -6 when no action list is
 * found, code -7 when the flow fails or anything throws, and otherwise the map built from the
 * flow's data.
 */
package cn.dalvovel.xbundleapp

import app.action.ActionContext
import app.action.ActionResult
import app.action.ActionSuccess
import com.isuper.lib.actionflow.ActionConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PageActionsLoader(
    private val activity: PageActivity,
    private val pageName: String,
    private val params: Map<String, Any?>,
    private val config: BundleInfo,
    private val useNewFlow: Boolean,
    private val sessionId: Int,
    private val bundleKey: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // The loaded data is cast to a map; a value of another type throws, and the catch
            // below turns that into code -7.
            val xData = withContext(Dispatchers.IO, LoadBoardCoroutine(config, bundleKey, null) as suspend CoroutineScope.() -> Any?) as Map<String, Any?>
            val rawList = xData["actions"] as? List<*>
            if (rawList == null) {
                activity.sendResult(pageName, mapOf("code" to -6, "msg" to "no actions", "data" to null))
                return
            }
            val gson = activity.jsonCodec
            // Round-tripping through a JSON tree turns the raw list of maps into typed
            // ActionConfig objects.
            val actions = gson.fromJson(gson.toJsonTree(rawList), Array<ActionConfig>::class.java).toList()
            var i18n = I18nUtils.getI18n(xData)
            var clientLang = WidgetHelpers.resolveLocale(activity)
            var renviNiaLang = config.lang
            val templateData = I18nUtils.buildTemplateData(params, i18n, emptyMap<Any?, Any?>(), clientLang, renviNiaLang, null)
            var result: ActionResult
            // useNewFlow picks the bundle flow backed by a DataBundleSource for the activity's
            // bundle id; otherwise the flow runs with the activity's flowHost. Both get the same
            // actions, template data and session id.
            if (useNewFlow) {
                result = ActionContext.executeBundleFlow(actions, templateData, sessionId, ActionContext(7, DataBundleSource(activity.bundleId)))
            } else {
                result = ActionContext.executeFlow(actions, templateData, sessionId, ActionContext(7, activity.flowHost.value))
            }
            var response: Map<String, Any?>
            if (result is ActionSuccess) {
                var success = result
                response = PageActivity.buildResponse(success.data)
            } else {
                response = mapOf("code" to -7, "msg" to "flow failed", "data" to null)
            }
            activity.sendResult(pageName, response)
        } catch (e: Exception) {
            // Parse and cast failures also land here, and "err" stands in when the exception has
            // no message.
            activity.sendResult(pageName, mapOf("code" to -7, "msg" to (e.message ?: "err"), "data" to null))
        }
    }
}
