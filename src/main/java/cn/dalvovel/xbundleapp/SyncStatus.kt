package cn.dalvovel.xbundleapp

/** A snapshot of the sync state for the settings screens (SyncManager.getSyncStatus). */
data class SyncStatus(
    @JvmField val ready: Boolean,
    @JvmField val hasCredential: Boolean,
    @JvmField val linked: Boolean,
    @JvmField val tokenStatus: String?,
    @JvmField val tokenExpiresAt: Long?,
    @JvmField val encryption: String?,
    @JvmField val inProgress: Boolean,
    @JvmField val conflicts: Int,
    @JvmField val lastSyncedAt: Long?,
    @JvmField val deviceId: String?,
    @JvmField val networkAvailable: Boolean,
    @JvmField val peerCount: Int,
    @JvmField val lastError: String?,
)
