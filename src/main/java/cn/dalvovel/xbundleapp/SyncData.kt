package cn.dalvovel.xbundleapp

/**
 * The sync engine's own state, kept in <session folder>/state.json: whether this device is linked
 * to the account's sync and with which device id and token, the server sequence pulled up to, the
 * last run and a pause reason (a held run resumes only when [paused] is cleared).
 */
class SyncData {
    @JvmField var linked = false
    @JvmField var deviceId: String? = null
    @JvmField var deviceToken: String? = null
    @JvmField var epoch = 1
    /** "ok", or "revoked" (this device was removed) / "epoch" (the key changed elsewhere). */
    @JvmField var tokenStatus: String? = null
    @JvmField var tokenExpiresAt: Long? = null
    @JvmField var encryption: String? = null
    @JvmField var lastSyncedAt: Long? = null
    /** The other devices' ids, from their device records. */
    @JvmField var peers: List<String> = emptyList()
    @JvmField var lastError: String? = null
    @JvmField var seq = 0L
    @JvmField var paused: String? = null
    @JvmField var pausedDetail: String? = null
}
