/*
 * Reads the action list stored under xWidget/<uuid> in the archive and converts it to ActionConfig
 * objects through Gson. It then runs them as one bundle flow with a 15000 timeout value, using
 * template data built from the item's params, the widget's i18n and the locale. The host is an
 * ActivityHost when BundleRepo knows the bundle, and a DataBundleSource otherwise. The change in
 * ThemeColors.writeCounter across the flow is logged as the write count.
 */
package cn.dalvovel.xbundleapp

import android.util.Log
import com.google.gson.Gson
import com.isuper.lib.actionflow.ActionConfig
import formconfig.view.ArchiveFile
import kotlin.jvm.internal.Ref

/**
 * 读取 xWidget 的 actions 配置并执行写入流程, 结束后记录写入次数.
 */
internal class EditWriteAction(
    private val snapshot: DashItem,
    val activity: DashBoardController,
    private val reg: BundleInfo,
    private val bundleId: String,
    private val uuid: Ref.ObjectRef<Any?>,
    private val xb: ArchiveFile
) {
    suspend fun run(): Boolean {
        // A failed read or a value that is not a map becomes null, which the next check treats as
        // having no actions.
        val info = runCatching { xb.read("xWidget/${uuid.element}") }.getOrNull() as Map<*, *>?
        val acts = info?.get("actions") as? List<*>
        if (acts.isNullOrEmpty()) return false
        val gson = Gson()
        val actions = gson.fromJson(gson.toJsonTree(acts), Array<ActionConfig>::class.java).toList()
        val ttData = I18nUtils.buildTemplateData(
            snapshot.params, I18nUtils.getI18n(info), (emptyList<Any>()),
            I18nUtils.getLocale(activity.activity), reg.lang, null
        )
        val stub = BundleRepo.findBundle(bundleId)?.let { ActivityHost(activity.activity, it) }
            ?: DataBundleSource(bundleId)
        if (stub is ActivityHost) {
            stub.currentTitle = snapshot.key()
            ExpiryBase.attachHost(stub)
        }
        // The counter is sampled before the flow so the log shows only the writes made by this
        // flow.
        val busyBefore = ThemeColors.writeCounter.toInt()
        app.action.ActionContext.executeBundleFlow(actions, ttData, 15000, app.action.ActionContext(7, stub))
        Log.i("XBWRITE", "[XBWRITE] onEdit done brick=${snapshot.key()} flow=${uuid.element} writes=${ThemeColors.writeCounter.toInt() - busyBefore}")
        return true
    }
}
