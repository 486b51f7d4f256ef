/*
 * Runs XPage.fetchAndApply once, directly or through RefreshCoroutine, a suspend lambda that
 * ignores its scope argument.
 */
package cn.dalvovel.xbundleapp

suspend fun refreshPage(owner: XPage) {
    owner.fetchAndApply()
}

/** 协程入口：对 [refreshPage] 的一次调用。 */
class RefreshCoroutine(private val owner: XPage) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) = refreshPage(owner)
}
