package cn.dalvovel.xbundleapp

/**
 * One build of the installed bundles' index (BundleRegistry.buildIndexAsync): its digest, whether
 * it differs from the previous build, and its rows (id, title, version of each bundle).
 */
class BundleIndex(
    @JvmField val externalId: String,
    @JvmField val changed: Boolean,
    @JvmField val rows: List<Map<String, Any?>>,
)
