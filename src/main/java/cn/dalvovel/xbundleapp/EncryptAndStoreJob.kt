package cn.dalvovel.xbundleapp

/**
 * The giving side of a pairing (SyncResultHandler): seals this account's sync secret with the pair
 * key [pairKey] of the device that shows pair [pairId] and leaves the box on the server, where
 * that device's poll (pairSyncCoroutine) opens it. A box already left for the pair gives 409.
 */
class EncryptAndStoreJob(private val pairId: String, private val pairKey: ByteArray) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val ctx = SyncManager.appContext ?: throw ArchiveException("sync_not_ready")
        val session = SyncManager.requireSession()
        val secret = ThemeSettings.readSyncKey(ctx, session.accountId) ?: throw ArchiveException("sync_not_enabled")
        session.api.postPairBox(pairId, CryptoUtil.encryptPairing(pairKey, secret, pairId, null))
        return true
    }
}
