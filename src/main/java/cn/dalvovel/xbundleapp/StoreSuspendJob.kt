package cn.dalvovel.xbundleapp

internal suspend fun XPage.storeSuspendJob() {
  // Only forwards to fetchAndApply.
  this.fetchAndApply()
}

/** 协程入口：对 [storeSuspendJob] 的一次调用。 */
class StoreSuspendJob(private val page: XPage) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = page.storeSuspendJob()
}
