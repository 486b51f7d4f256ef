package cn.dalvovel.xbundleapp

/**
 * A sync run held back by the mass-delete guard: [count] of [total] records would be deleted, over
 * [threshold]; [mode] says how the run was held (shown in SyncReport's log line).
 */
data class MassDelete(
    @JvmField val mode: String,
    @JvmField val count: Int,
    @JvmField val total: Int,
    @JvmField val threshold: Int,
)
