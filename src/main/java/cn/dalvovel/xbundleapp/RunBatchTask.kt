package cn.dalvovel.xbundleapp

internal class RunBatchTask(
    private val holder: XPage,
    private val key: Any?,
    private val params: Map<String, Any?>,
    private val state: NodeMenuView,
) {
    suspend fun run() {
        holder.runActions(key, params, emptyMap())
        // Runs only after execute returns; if runActions throws, the reload is skipped.
        state.gestureView.reload()
    }
}
