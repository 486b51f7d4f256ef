package cn.dalvovel.xbundleapp

/** Sync settings shared by the sync code. */
object SyncConfig {
    /**
     * Precedence of a record's source when two records collide, lowest first: this device's own
     * edits win over what arrives from the cloud, a backup, a share or an import. Unknown sources
     * rank after all of these.
     */
    @JvmField
    val sourceRanks: Map<String, Int> = mapOf(
        "device" to 0,
        "cloud" to 1,
        "backup" to 2,
        "share" to 3,
        "import" to 4
    )
}
