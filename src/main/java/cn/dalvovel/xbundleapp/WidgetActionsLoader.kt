package cn.dalvovel.xbundleapp

import app.action.ActionContext
import formconfig.view.ArchiveFile
import com.google.gson.Gson
import com.isuper.lib.actionflow.ActionConfig
import kotlin.jvm.internal.Ref

class WidgetActionsLoader(
    private val api: ArchiveFile,
    private val target: Ref.ObjectRef<String>,
    private val session: BundleInfo,
    private val widget: DashItem,
    private val host: DashBoardController,
    private val widgetKey: String
) {

    /**
     * 加载 per-widget actions 并执行; 返回 true=存在并已跑完, false=缺失或为空。
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun run(): Boolean {
        // 读取该 widget 的 xWidget 条目, 读取失败按缺失处理; actions 取自该条目
        val normal = runCatching {
            // A thrown read error becomes null, and a missing or non-list "actions" value returns
            // false. The entry itself is cast unchecked, so a non-map entry is not caught here.
            api.readEntry("xWidget/${target.element}")
        }.getOrNull() as Map<String, Any?>?
        val rawActions: List<Any?> = normal?.get("actions") as? List<Any?> ?: return false
        // An empty list counts as missing, so the caller skips its refresh.
        if (rawActions.isEmpty()) return false

        val gson = Gson()
        // The JSON round-trip turns loosely typed maps into ActionConfig objects.
        val configs = gson.fromJson(gson.toJson(rawActions), Array<ActionConfig>::class.java).toList()

        // 模板数据: 格子 params + 条目 i18n + 当前 locale 与 session 语言
        val i18n = I18nUtils.getI18n(normal)
        val tplData = I18nUtils.buildTemplateData(widget.params, i18n, emptyList<Any?>(), I18nUtils.getLocale(host.activity), session.lang, null)
        // 注册表中找到 bundle 则用 ActivityHost; 否则用 DataBundleSource
        val bundleId = BundleRegistry.findBundle(widgetKey)
        val ctx = if (bundleId != null) ActivityHost(host.activity, bundleId) else DataBundleSource(widgetKey)
        // ActivityHost 交给 AppLabelResolver 绑定
        if (ctx is ActivityHost) AppLabelResolver.bind(ctx)
        // True is returned only after execute returns; anything it throws reaches the caller.
        ActionContext.executeFlow(configs, tplData, 15000, ActionContext(7, ctx))
        return true
    }
}
