/*
 * A suspend function object that ignores its scope and calls fetchAndApply on the given
 * controller.
 */
package cn.dalvovel.xbundleapp

class RefreshJob(private val controller: XPage) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    suspend fun run() {
        controller.fetchAndApply()
    }

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()
}
