package cn.dalvovel.xbundleapp

/**
 * Fetches a sync blob for the blob cache (storage.ProfileDao). Kind 1 downloads it through the
 * session of [accountId]; a session of another account refuses.
 */
class CacheTask(private val accountId: String, private val kind: Int) : (String) -> ByteArray {
    override fun invoke(id: String): ByteArray {
        val s = SyncManager.requireSession()
        if (s.accountId != accountId) throw ArchiveException("sync_not_logged_in")
        return s.api.downloadBlob(id)
    }
}
