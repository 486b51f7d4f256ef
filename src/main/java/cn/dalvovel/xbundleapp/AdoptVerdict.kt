package cn.dalvovel.xbundleapp

/**
 * Whether a bundle installed here as shared or authored-local may be replaced by the store's
 * download of the same id (BundleSyncHandler's adopt path); [label] goes to the log.
 */
enum class AdoptVerdict(@JvmField val label: String) {
    NOT_APPLICABLE("notApplicable"),
    OTHER_SOURCE("otherSource"),
    STORE_OLDER("storeOlder"),
    ADOPT("adopt"),
}
