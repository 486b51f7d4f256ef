package cn.dalvovel.xbundleapp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

internal suspend fun cleanupCoroutine2() {
    // Only session start holds cycleMutex. startSyncOnce runs after the lock is released.
    SyncManager.cycleMutex.withLock { SyncManager.startSession() }
    SyncManager.startSyncOnce()
}

/** cleanupCoroutine2 as a coroutine block (ConfigValueSupplier 23 launches it in SyncManager.scope). */
class CleanupCoroutine2 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = cleanupCoroutine2()
}
