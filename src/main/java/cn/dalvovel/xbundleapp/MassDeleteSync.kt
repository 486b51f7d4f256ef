/*
 * Runs a mass-delete restore or confirm on the sync engine while holding SyncManager.cycleMutex,
 * so it cannot overlap another holder of that mutex.
 */
package cn.dalvovel.xbundleapp

import android.util.Log
import kotlinx.coroutines.sync.withLock

/**
 * 在同步锁内执行批量删除的恢复或确认, 期间置 syncing 标记.
 */
internal class MassDeleteSync(private val restore: Boolean) {

    /** 返回同步结果; 无会话或无待处理项时为 null. */
    suspend fun run(): SyncReport? {
        SyncManager.syncing = true
        SyncManager.startSyncOnce()
        try {
            val result = SyncManager.cycleMutex.withLock {
                val engine = SyncManager.session?.requireEngine()
                if (engine != null && engine.massDelete != null) {
                    if (restore) engine.restoreAndSync() else engine.confirmAndSync()
                } else {
                    null
                }
            }
            Log.i("XBSYNC", "massDelete:${if (restore) "restore" else "confirm"} $result")
            return result
        } finally {
            // Clearing in finally means an exception in the lock or the engine call cannot leave
            // syncing set to true.
            SyncManager.syncing = false
        }
    }
}
