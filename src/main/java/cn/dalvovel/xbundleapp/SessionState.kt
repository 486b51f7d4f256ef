package cn.dalvovel.xbundleapp

import formconfig.view.SyncClient
import storage.ProfileDao

/**
 * The signed-in account's sync session (SyncManager.startSession builds it): the account, the
 * folder the engine keeps its state in, the blob cache, the handler that applies pulled records,
 * the derived sync keys and the engine. [api] talks to /sync/... and sends the engine's device id.
 */
class SessionState(
    @JvmField val accountId: String,
    @JvmField val store: FileHandle,
    @JvmField val profileDao: ProfileDao,
    @JvmField val accountStore: BundleSyncHandler,
) {
    /** The account id under the name the sync switch and the key store use. */
    @JvmField val key: String = accountId

    /** The keys derived from the account's sync secret; null until a secret is stored. */
    @JvmField @Volatile var credential: SyncKey? = null

    @JvmField @Volatile var engine: SyncEngine? = null

    @JvmField val api: SyncClient = SyncClient(
        accountStore.ctx.applicationContext, DeviceIdSource { engine?.state?.deviceId })

    fun requireEngine(): SyncEngine = engine ?: throw IllegalStateException("sync engine not started")
}
