package cn.dalvovel.xbundleapp

import kotlinx.coroutines.CoroutineScope

class HostActivityJob(private val host: XPageHostActivity) : suspend (CoroutineScope) -> Unit {
    suspend fun run() {
        // A null pageController makes this a no-op.
        host.pageController?.fetchAndApply()
    }

    override suspend fun invoke(scope: CoroutineScope) = run()
}
