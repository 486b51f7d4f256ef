package cn.dalvovel.xbundleapp

import android.content.Context
import app.action.ActionContext
import app.action.ActionSuccess
import com.google.gson.Gson
import com.isuper.lib.actionflow.ActionConfig
import java.io.File

/**
 * Runs one of a bundle's flows for the job evaluator (a dependency or the rule's then.flow): the
 * flow file's "actions" with the params as template data, against the bundle's own data store.
 * The result is the flow's output values and whether it succeeded.
 */
class FlowRunner(private val context: Context, private val owner: Any?) {

    suspend fun runFlow(bundleKey: String, flow: String, params: Map<String, Any?>): Pair<Map<String, Any?>, Boolean> {
        val bundle = BundleRegistry.findBundle(bundleKey) ?: return Pair(emptyMap(), false)
        val file = File(bundle.dir, flow)
        if (!file.isFile) return Pair(emptyMap(), false)
        val flowMap = runCatching { gson.fromJson(file.readText(), Map::class.java) }.getOrNull()
            ?: return Pair(emptyMap(), false)
        val rawList = flowMap["actions"] as? List<*>
        if (rawList.isNullOrEmpty()) return Pair(emptyMap(), false)
        val actions = gson.fromJson(gson.toJsonTree(rawList), Array<ActionConfig>::class.java).toList()
        val clean = HashMap<String, Any?>()
        for ((k, v) in params) if (v != null) clean[k] = v
        val templateData = I18nUtils.buildTemplateData(
            clean, I18nUtils.i18nOf(flowMap), emptyList<Any>(), I18nUtils.getLocale(context), bundle.locale, null
        )
        val result = ActionContext.executeBundleFlow(actions, templateData, 15000, ActionContext(7, DataBundleSource(bundleKey)))
        @Suppress("UNCHECKED_CAST")
        return if (result is ActionSuccess) Pair((result.data as? Map<String, Any?>) ?: emptyMap(), true) else Pair(emptyMap(), false)
    }

    private companion object {
        val gson = Gson()
    }
}
