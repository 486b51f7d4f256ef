package cn.dalvovel.xbundleapp

/** An installed bundle as the restore planner sees it; system bundles are never touched. */
data class LocalBundle(
    @JvmField val version: Int,
    @JvmField val bundleId: String,
    @JvmField val origin: String,
    @JvmField val system: Boolean,
)
