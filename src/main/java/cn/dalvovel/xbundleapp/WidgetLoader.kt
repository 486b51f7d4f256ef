package cn.dalvovel.xbundleapp

import android.app.Activity
import app.action.ActionContext
import com.google.gson.Gson
import com.isuper.lib.actionflow.ActionConfig
import formconfig.view.ArchiveFile
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * A main-screen card's widget flow, the Activity-hosted twin of WidgetActionsLoader: runs the
 * "actions" of the xWidget entry [flowId] names in [archive], with the card's params as template
 * data. Yields true once they ran, false when the entry has none. Launched as a coroutine block
 * (syncLaunch runs it on the IO dispatcher).
 */
class WidgetLoader(
    private val item: DashItem,
    private val activity: Activity,
    private val bundle: BundleInfo,
    private val bundleId: String,
    private val archive: ArchiveFile,
    private val flowId: Ref.ObjectRef<*>,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val entry = runCatching { archive.readEntry("xWidget/${flowId.element}") }.getOrNull() as? Map<*, *>
        val raw = entry?.get("actions") as? List<*>
        if (raw.isNullOrEmpty()) return false
        val gson = Gson()
        val actions = gson.fromJson(gson.toJsonTree(raw), Array<ActionConfig>::class.java).toList()
        val data = I18nUtils.buildTemplateData(item.params, I18nUtils.getI18n(entry), emptyList<Any?>(),
            I18nUtils.getLocale(activity), bundle.lang, null)
        val host = BundleRegistry.findBundle(bundleId)?.let { ActivityHost(activity, it) } ?: DataBundleSource(bundleId)
        if (host is ActivityHost) AppLabelResolver.bind(host)
        ActionContext.executeFlow(actions, data, 15000, ActionContext(7, host))
        return true
    }
}
