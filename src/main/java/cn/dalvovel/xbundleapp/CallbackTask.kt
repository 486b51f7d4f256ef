package cn.dalvovel.xbundleapp

import kotlinx.coroutines.CoroutineScope

/** SyncManager.launchRequest's work: reads the account's sync state (SyncState) from the server. */
class CallbackTask(private val onError: (Any?) -> Unit, private val onDone: (Any?) -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = runCatching { SyncManager.requireSession().api.fetchState() }
        result.fold(onDone, onError)
    }
}
