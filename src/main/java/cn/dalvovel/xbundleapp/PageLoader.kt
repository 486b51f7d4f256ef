/*
 * Runs an XPage's actions for one pager slot; PageLoader wraps a single such call as a coroutine
 * block and ignores the scope it receives.
 */
package cn.dalvovel.xbundleapp

/**
 * 以当前页码作为额外参数运行页面动作。
 */
suspend fun loadPage(loader: XPage, key: Any, pager: LoopingPagerView, slot: Int) {
    loader.runActions(key, pager.pageMapCopy, mapOf("page" to slot))
}

/** 协程入口：对 [loadPage] 的一次调用。 */
class PageLoader(
    private val loader: XPage,
    private val key: Any,
    private val pager: LoopingPagerView,
    private val slot: Int,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) = loadPage(loader, key, pager, slot)
}
