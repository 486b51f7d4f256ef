package cn.dalvovel.xbundleapp

/**
 * What BundleSyncHandler.handleCommand gets beside a pulled record: [hash] is the fingerprint of
 * the record's body as last synced here ("" when none), [map] the record's body as a map, and
 * [decode] opens a blob the body names.
 */
class CommandContext(
    @JvmField val hash: String,
    @JvmField val map: Map<String, Any?>?,
    private val decoder: (String) -> ByteArray,
) {
    fun decode(blob: String): ByteArray = decoder(blob)
}
