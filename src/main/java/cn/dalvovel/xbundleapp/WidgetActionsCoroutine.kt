package cn.dalvovel.xbundleapp

import app.action.ActionContext
import com.google.gson.Gson
import com.isuper.lib.actionflow.ActionConfig
import formconfig.view.ArchiveFile
import kotlin.jvm.internal.Ref

/** Runs a xWidget's declared `actions` against the target bundle. */
class WidgetActionsCoroutine(
    private val extras: Map<String, Any?>, private val host: DashBoardController,
    private val session: BundleInfo, private val widgetId: String,
    private val loader: ArchiveFile, private val widget: Ref.ObjectRef<String>
) {
    /**
     * Returns false when the definition can't be loaded or has no actions. Otherwise it returns
     * true once the actions are handed off.
     */
    suspend fun run(): Boolean {
        // The xWidget definition lists its `actions`.
        val node = runCatching { loader.readEntry("xWidget/${widget.element}") }.getOrNull() as? Map<*, *>
        val entries = node?.get("actions") as? List<*> ?: return false
        if (entries.isEmpty()) return false

        // Decode action configs via a JSON round trip.
        val gson = Gson()
        // Gson maps the loosely typed action entries onto ActionConfig fields.
        val configs = gson.fromJson(
            gson.toJson(entries),
            Array<com.isuper.lib.actionflow.ActionConfig>::class.java
        ).toList()
        // Resolve template vars before running the actions.
        val i18n = I18nUtils.getI18n(node)
        val locale = I18nUtils.getLocale(host.activity)
        // The cast fails if buildTemplateData returns any map other than a HashMap.
        val dataMap = I18nUtils.buildTemplateData(extras, i18n, emptySet<Any?>(), locale, session.lang, null) as HashMap<String, Any?>
        // Use the installed bundle when found, else only its id.
        val platform = BundleRegistry.findBundle(widgetId)
            ?.let { ActivityHost(host.activity, it) } ?: DataBundleSource(widgetId)
        val actionContext = ActionContext(7, platform)
        ActionContext.executeFlow(configs, dataMap, 15000, actionContext)
        return true
    }
}
