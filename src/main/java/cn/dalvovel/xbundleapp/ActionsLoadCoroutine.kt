/*
 * Reads a bundle's action file as JSON, turns its "actions" list into ActionConfig objects and
 * runs them as a bundle flow. The flow gets template data built from the caller's variables, the
 * file's i18n, the activity locale and the bundle language.
 */
package cn.dalvovel.xbundleapp

import com.google.gson.Gson
import com.isuper.lib.actionflow.ActionConfig
import app.action.ActionContext

suspend fun loadActions(
    variables: HashMap<String, Any>,
    activity: MainActivity,
    bundle: BundleInfo,
    bundleId: String,
    path: String
) {
    // A failed read gives null here, so the function returns without running anything. A file with
    // no "actions" list also returns early.
    val actionFile = runCatching { bundle.client.readJson(path) }.getOrNull() as Map<*, *>? ?: return
    val rawActions = actionFile["actions"] as? List<*> ?: return
    val gson = Gson()
    // Serializing the loosely typed list back to JSON lets Gson map each entry onto ActionConfig.
    val configs = gson.fromJson(gson.toJson(rawActions), Array<ActionConfig>::class.java).toList()
    val ctxData = I18nUtils.buildTemplateData(
        variables, I18nUtils.getI18n(actionFile), emptyList<Any?>(), I18nUtils.getLocale(activity), bundle.lang, null
    )
    val target = BundleRegistry.findBundle(bundleId)
    // A registered bundle is used as the data source. Otherwise a DataBundleSource is keyed by the id.
    val source: Any = if (target != null) PageSession(target, activity, null, null) else DataBundleSource(bundleId)
    ActionContext.executeBundleFlow(configs, ctxData, 8000, ActionContext(7, source))
}
