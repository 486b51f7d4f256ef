package cn.dalvovel.xbundleapp

import kotlinx.coroutines.sync.withLock

internal suspend fun cleanupCoroutine2() {
    // Only session start holds cycleMutex. startSyncOnce runs after the lock is released.
    SyncManager.cycleMutex.withLock { SyncManager.startSession() }
    SyncManager.startSyncOnce()
}
