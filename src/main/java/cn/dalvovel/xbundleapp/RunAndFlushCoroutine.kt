package cn.dalvovel.xbundleapp

suspend fun runAndFlush(store: XPage, key: Any?, guardName: Map<*, *>?, holder: NodeMenuView) {
    @Suppress("UNCHECKED_CAST")
    store.runActions(key, (guardName ?: emptyMap<String, Any?>()) as Map<String, Any?>, emptyMap())
    // The card reloads only after runActions returns; if it throws, the reload is skipped.
    holder.gestureView.reload()
}

/** 协程入口：对 [runAndFlush] 的一次调用。 */
class RunAndFlushCoroutine(
    private val store: XPage,
    private val key: Any?,
    private val guardName: Map<*, *>?,
    private val holder: NodeMenuView,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) = runAndFlush(store, key, guardName, holder)
}
