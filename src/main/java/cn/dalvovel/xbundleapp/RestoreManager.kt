package cn.dalvovel.xbundleapp

/**
 * The user's restore choices: mode ("merge" or "replace"), the bundles selected (null = all in the
 * backup), the installed bundles to overwrite, whether boards come along, and an explicit choice
 * on settings (null = apply them only in replace mode).
 */
class RestoreManager(
    @JvmField val mode: String,
    @JvmField val selectedKeys: Set<String>?,
    @JvmField val overwriteKeys: Set<String>,
    @JvmField val includeBoards: Boolean,
    @JvmField val replaceOverride: Boolean?,
)
