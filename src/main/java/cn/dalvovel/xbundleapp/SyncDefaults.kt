package cn.dalvovel.xbundleapp

/** The sync engine's limits: the record size it pushes and the mass-delete guard. */
class SyncDefaults {
    /** A record whose sealed payload is larger is skipped ("tooLarge"). */
    @JvmField val maxRecordBytes = 256 * 1024
    /** Deletes of more records than this, and of more than [massDeleteRatio] of them, are held. */
    @JvmField val massDeleteMin = 10
    @JvmField val massDeleteRatio = 0.5

    fun massDeleteThreshold(total: Int): Int = maxOf(massDeleteMin, (total * massDeleteRatio).toInt())
}
