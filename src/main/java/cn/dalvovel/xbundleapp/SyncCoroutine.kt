/*
 * Provides three SyncManager operations: deleting the cloud data, turning sync off on this device
 * only, and checking a recovery key. The first two share one teardown under cycleMutex: close and
 * persist the engine, delete the stored key, clear the credential and the sync switch, then cancel
 * refresh.
 */
package cn.dalvovel.xbundleapp

import android.util.Log
import kotlinx.coroutines.sync.withLock
import com.google.gson.JsonObject

suspend fun SyncManager.deleteCloud() {
    val app = appContext ?: throw ArchiveException("sync_not_ready")
    val state = requireSession()
    // If this request throws, nothing local is torn down.
    state.api.sendRequest("POST", "/sync/delete", JsonObject())
    cycleMutex.withLock {
        state.requireEngine().close()
        state.requireEngine().persist("all")
        ThemeSettings.deleteSyncKey(app, state.accountId)
        state.credential = null
        clearSyncSwitch(app, state.accountId)
    }
    cancelRefresh()
    Log.i("XBSYNC", "cloud deleted")
}

suspend fun SyncManager.disableLocally() {
    val app = appContext ?: throw ArchiveException("sync_not_ready")
    val state = requireSession()
    // A failed device removal is ignored, so local teardown still runs.
    runCatching { state.api.deleteDevice(AppHelper.instance.deviceId(app)) }
    cycleMutex.withLock {
        state.requireEngine().close()
        state.requireEngine().persist("all")
        ThemeSettings.deleteSyncKey(app, state.accountId)
        state.credential = null
        clearSyncSwitch(app, state.accountId)
    }
    cancelRefresh()
    Log.i("XBSYNC", "disabled locally")
}

suspend fun SyncManager.recoverSync(key: ByteArray): Boolean {
    val state = requireSession()
    val remote = state.api.fetchState()
    if (!remote.enabled) {
        throw ArchiveException("sync_not_enabled")
    }
    val keys = CryptoUtil.deriveSyncKeys(key)
    // A key whose derived check differs from the server's is rejected before the engine is
    // touched.
    if (CryptoUtil.computeCheck(keys.checkKey) != remote.keyCheck) {
        throw ArchiveException("sync_recovery_wrong")
    }
    return cycleMutex.withLock { state.requireEngine().isReady() }
}
