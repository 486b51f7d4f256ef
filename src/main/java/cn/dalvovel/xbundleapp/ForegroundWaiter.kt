package cn.dalvovel.xbundleapp

import kotlinx.coroutines.CoroutineScope

/** Launched as a coroutine block (FunctionDispatcher 12, when auto-sync is switched on while linked). */
class ForegroundWaiter : suspend (CoroutineScope) -> Unit {
    /**
     * Each invocation runs a sync tagged "foreground".
     */
    suspend operator fun invoke() { SyncManager.runCycle("foreground") }

    override suspend fun invoke(scope: CoroutineScope) = invoke()
}
