package cn.dalvovel.xbundleapp

import app.action.ActionContext

/** What ActionDispatcher's handlers read about the bundle an action flow runs for. */
internal object BundleSupport {
    /**
     * The bundle of the flow's source: a bundle flow's DataBundleSource, or the page (XPage,
     * ActivityHost) it runs on; null for a flow with neither.
     */
    fun bundleIdOf(ctx: ActionContext): String? = when (val source = ctx.source ?: ctx.pageRuntime?.invoke()) {
        is DataBundleSource -> source.bundleId
        is HostContext -> source.getSettings().bundleId
        else -> null
    }
}
