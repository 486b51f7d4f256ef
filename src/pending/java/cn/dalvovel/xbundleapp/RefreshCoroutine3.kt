package cn.dalvovel.xbundleapp

private suspend fun refreshRepository(repository: XPage) {
    // Only forwards to refresh; any exception reaches the caller.
    repository.refresh()
}
