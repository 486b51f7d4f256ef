package cn.dalvovel.xbundleapp

private suspend fun refreshRepository(repository: XPage) {
    // Only forwards to refresh; any exception reaches the caller.
    repository.refresh()
}

/** refreshRepository as the launch block XForResultPageActivity builds for its page. */
class RefreshCoroutine3(
    private val repository: XPage,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = refreshRepository(repository)
}
