package cn.dalvovel.xbundleapp

import kotlinx.coroutines.CoroutineScope

/**
 * SyncManager.startPairing's work: waits up to [timeout] ms for the key box another device leaves
 * for pair [pairId], opened with [secret]; [callback] gets the Result (the opened bytes or the
 * error), as the "My sync code" page's SwitchLambda 12 reads it.
 */
class PairingTask(
    private val timeout: Long,
    private val pairId: String,
    private val secret: ByteArray,
    private val callback: (Any?) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.pairSyncCoroutine(System.currentTimeMillis() + timeout, pairId, secret) { callback(it) }
    }
}
