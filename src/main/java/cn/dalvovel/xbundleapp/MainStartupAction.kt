/*
 * Starts the main refresh only when an internet check run on the IO dispatcher succeeds; run does
 * not wait for the refresh.
 */
package cn.dalvovel.xbundleapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MainStartupAction(
    private val host: MainActivity
) {
    // 在 IO 线程检查, 结果为真时在 host.scope 中启动刷新任务
    suspend fun run() {
        if (withContext(Dispatchers.IO) { SyncManager.hasInternet(host) }) {
            host.scope.launch { MainActivityRefreshCoroutine(host).invokeSuspend() }
        }
    }
}
