/*
 * Starts a sync pass. While holding cycleMutex, it refreshes the local pending diff and decides
 * whether a cycle may run. It then runs the cycle after the lock is released and calls
 * startSyncOnce.
 */
package cn.dalvovel.xbundleapp

import android.util.Log
import kotlinx.coroutines.sync.withLock

suspend fun kickSync() {
    // Until bundles are scanned, nothing else runs, including startSyncOnce.
    if (!BundleRegistry.loaded) {
        Log.d("XBSYNC", "kick deferred: bundles not scanned yet")
        return
    }
    // A cycle runs only when sync is enabled, nothing blocks it and the network is reachable
    var shouldRun = false
    SyncManager.cycleMutex.withLock {
        val eng = SyncManager.session?.requireEngine()
        if (eng != null && eng.state.linked) {
            // A failed diff is only logged and does not stop the run check.
            runCatching { SyncEngine.diffPending(eng) }.exceptionOrNull()?.let { e ->
                Log.w("XBSYNC", "localDiff failed: $e")
            }
            val ctx = SyncManager.appContext
            shouldRun = eng.state.paused == null && ctx != null && SyncManager.hasInternet(ctx)
        }
    }
    // The cycle starts only after withLock has returned.
    if (shouldRun) SyncManager.runCycle("kick")
    SyncManager.startSyncOnce()
}
