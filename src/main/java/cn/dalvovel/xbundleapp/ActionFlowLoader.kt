/*
 * Runs one bundle action flow as a coroutine and reports its outcome to the page under requestId.
 * It loads the flow map on the IO dispatcher and turns its "actions" list into ActionConfig
 * objects. It then builds template data from the request params, the flow's i18n, the device
 * locale and the bundle language, and runs either the bundle-sourced or the bridge-backed
 * executor. Failures report code -6 when the flow has no actions and -7 otherwise.
 */
package cn.dalvovel.xbundleapp

import com.isuper.lib.actionflow.ActionConfig
import app.action.ActionContext
import app.action.ActionSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActionFlowLoader(val host: XBridgeWebHost, val requestId: String, val params: Map<*, *>, val bundle: BundleInfo, val streaming: Boolean, val batchSize: Int, val flowId: String) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(arg0: CoroutineScope) {
    try {
      val flow = withContext(Dispatchers.IO, LoadKeyCoroutine(bundle, flowId, null) as suspend CoroutineScope.() -> Any?) as Map<*, *>
      val actions = flow["actions"] as? List<*>
      if (actions == null) { host.dispatchToPage(requestId, mapOf("code" to -6, "msg" to "no actions", "data" to null)); return }
      // The JSON round trip through host.store turns the untyped list of maps into typed
      // ActionConfig objects.
      val array = host.store.fromJson(host.store.toJson(actions), Array<ActionConfig>::class.java)
      val data = I18nUtils.buildTemplateData(params, I18nUtils.getI18n(flow), emptySet<Any?>(), WidgetHelpers.resolveLocale(host.activity), bundle.lang, null)
      // Streaming runs against a DataBundleSource built from host.bundleName; otherwise the flow
      // runs against host.bridge.value.
      val r = if (streaming) {
        ActionContext.executeBundleFlow(array.toList(), data, batchSize, ActionContext(7, DataBundleSource(host.bundleName)))
      } else {
        ActionContext.executeFlow(array.toList(), data, batchSize, ActionContext(7, host.bridge.value))
      }
      // Any non-success result becomes code -7 with no detail from the result.
      val resp = if (r is ActionSuccess) {
        XBridgeWebHost.wrapResponse(host, r.data)
      } else mapOf("code" to (-7), "msg" to "flow failed", "data" to null)
      host.dispatchToPage(requestId, resp)
    } catch (e: Exception) { host.dispatchToPage(requestId, mapOf("code" to -7, "msg" to (e.message ?: "err"), "data" to null)) }
  }
}
