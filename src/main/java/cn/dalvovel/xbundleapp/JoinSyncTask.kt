/*
 * Joins this device to an account's sync. It checks the key against the server state and registers
 * the device to get a token. It can wipe local data, then stores the key and hands the token to
 * the sync engine. The local wipe and the final engine join both run under SyncManager.cycleMutex.
 * joinInProgress is true only around that join.
 */
package cn.dalvovel.xbundleapp

import java.util.Objects
import kotlinx.coroutines.sync.withLock
import formconfig.view.SyncClient

class JoinSyncTask(
    private val keyBytes: ByteArray,
    private val mode: EngineMode,
) {
    suspend fun run(): SyncReport {
        val ctx = SyncManager.appContext ?: throw ArchiveException("sync_not_ready")
        val session = SyncManager.requireSession()
        // The derived keys supply checkKey for the check below, and become session.credential once
        // joining succeeds.
        val keys = CryptoUtil.deriveSyncKeys(keyBytes)
        val status = session.api.fetchState()
        if (!status.enabled) throw ArchiveException("sync_not_enabled")
        val check = CryptoUtil.computeCheck(keys.checkKey)
        // A mismatch between the locally computed check and the server's keyCheck means keyBytes
        // is not the account's key, so the device is never registered.
        if (!Objects.equals(check, status.keyCheck)) throw ArchiveException("sync_recovery_wrong")
        val did = AppHelper.identity.deviceId(ctx)
        val dev = com.google.gson.JsonObject()
        dev.addProperty("id", did)
        dev.addProperty("platform", "android")
        dev.addProperty("label", "Android")
        val body = com.google.gson.JsonObject()
        body.add("device", dev)
        // The response must carry deviceToken, or ChainedException is thrown here, before the try
        // block with its device cleanup is entered.
        val resp = session.api.sendRequest("POST", "/sync/devices", null, body.toString().toByteArray())
        val tok = SyncClient.getStringField("deviceToken", SyncClient.parseResponseBody(resp)) ?: throw ChainedException("no deviceToken", null)
        try {
            if (mode == EngineMode.REPLACE) {
                // REPLACE clears local bundles, dashboard entries and job schedules first
                SyncManager.cycleMutex.withLock {
                    // Built-in bundles are kept, and each removal runs in runCatching so one
                    // failure does not stop the rest.
                    BundleRepo.items.filter { !it.isBuiltIn() }.forEach { item ->
                        runCatching { BundleRepo.remove(item.id) }
                    }
                    DashboardStore.getBoardSummaries(true).forEach { entry ->
                        DashboardStore.deleteBoard(entry.board.boardId)
                    }
                    JobStore.instances().values.forEach { instance ->
                        runCatching {
                            val id = instance.id
                            // Each scheduled fire's alarm is cancelled before its instance is
                            // removed, then alarms are rescheduled from what remains.
                            JobStore.getArming(id)?.fires?.forEach { fire ->
                                AppHelper.cancelAlarm(fire.at, ctx, id)
                            }
                            JobStore.removeInstance(id)
                            AppHelper.rescheduleAll(ctx)
                        }
                    }
                    // The keys are copied first, so removeInstance does not change the collection
                    // being iterated.
                    ArrayList(JobStore.armedType().keys).forEach { key ->
                        JobStore.removeInstance(key)
                    }
                    BundleRepo.replaceAll(emptyList())
                }
            }
            if (!ThemeSettings.writeSyncKey(ctx, session.accountId, keyBytes)) {
                throw ArchiveException("sync_key_store_failed")
            }
        } catch (e: Exception) {
            // Drop the device registration again before reporting the failure
            runCatching { session.api.deleteDevice(did) }
            // An ArchiveException such as sync_key_store_failed passes through unchanged, and any
            // other error becomes sync_join_failed.
            throw if (e !is ArchiveException) ArchiveException("sync_join_failed") else e
        }
        // The credential is set only after the key has been stored.
        session.credential = keys
        SyncManager.joinInProgress = true
        SyncManager.startSyncOnce()
        try {
            return SyncManager.cycleMutex.withLock {
                // The third argument is true for every mode except MERGE, so REPLACE passes true.
                session.requireEngine().join(tok, status.epoch, mode != EngineMode.MERGE)
            }
        } finally {
            SyncManager.joinInProgress = false
        }
    }

}
