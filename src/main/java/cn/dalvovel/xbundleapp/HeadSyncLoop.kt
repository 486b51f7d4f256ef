package cn.dalvovel.xbundleapp

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import formconfig.view.SyncClient

/** Head-poll loop: while auto-sync is enabled, checks the server's `/sync/head` once a minute (the first check
 *  after one interval) and runs a sync cycle when the server's seq differs from the local one, or when the seq
 *  is equal but local records are still pending. */
internal suspend fun CoroutineScope.runHeadSyncLoop() {
    if (!isActive || !SyncManager.autoSyncEnabled) return
    delay(60_000L)
    while (SyncManager.autoSyncEnabled) {
        checkHeadOnce()
        // Re-checked after every round, so disabling auto-sync or cancelling stops the loop before
        // the next wait.
        if (!isActive || !SyncManager.autoSyncEnabled) return
        delay(60_000L)
    }
}

private suspend fun checkHeadOnce() {
    val session = SyncManager.session ?: return
    val s = session.requireEngine()
    val appCtx = SyncManager.appContext ?: return
    // Proceeds only when this device is linked and not paused (or paused as "expired").
    if (!s.state.linked || (s.state.paused != null && s.state.paused != "expired")) return
    if (!SyncManager.hasInternet(appCtx)) return
    val serverVersion: Long
    try {
        val json = SyncClient.parseResponseBody(
            session.api.sendRequest("GET", "/sync/head")
        )
        // A missing seq is read as 0.
        serverVersion = SyncClient.getLongField("seq", json) ?: 0L
        SyncClient.getLongField("epoch", json); SyncClient.getLongField("compactSeq", json)
    } catch (e: Exception) {
        // A failed head check is only logged; the next round tries again.
        Log.d("XBSYNC", "head failed: ${e.message}")
        return
    }
    // Same seq as the local state: only sync when local records are pending.
    if (serverVersion == s.state.seq) {
        // Records are loaded before the pending count is read.
        s.ensureLoaded()
        if (s.pending.size > 0) {
            SyncManager.runCycle("head")
        }
        return
    }
    // Server seq moved → run a sync cycle.
    SyncManager.runCycle("head")
}
