/*
 * Ends a paused sync state and saves the cleared fields before a new cycle is started.
 */
package cn.dalvovel.xbundleapp

import kotlinx.coroutines.sync.withLock

// 在进程级互斥锁与引擎锁内清空同步状态并持久化，然后以 "pro-resumed" 调用 runCycle。
suspend fun SyncEngine.criticalSectionCoroutine() {
    SyncManager.cycleMutex.withLock {
        synchronized(lock) {
            // Loads state first, so the clear and save act on current data.
            ensureLoaded()
            state.apply {
                paused = null
                pausedDetail = null
            }
            persist("state")
        }
    }
    SyncManager.runCycle("pro-resumed")
}
