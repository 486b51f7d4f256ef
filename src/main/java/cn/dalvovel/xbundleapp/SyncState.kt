package cn.dalvovel.xbundleapp

/**
 * The account's sync state as the server reports it (GET /sync/state): whether sync is on, the
 * key epoch and its check value, how long deleted records are kept, the tier and the devices.
 */
class SyncState(
    @JvmField val enabled: Boolean,
    @JvmField val epoch: Int,
    @JvmField val keyCheck: String?,
    @JvmField val retainUntil: Long?,
    @JvmField val tier: String,
    @JvmField val devices: List<DeviceInfo>,
) {
    companion object {
        /** The state before anything was read: off, epoch 1, free, no devices. */
        @JvmField val INSTANCE = SyncState(false, 1, null, null, "free", emptyList())

        /** Whether this device syncs now (signed in, sync switched on and its key ready). */
        @JvmStatic fun isEnabled(): Boolean = SyncManager.isSyncReady()
    }
}
