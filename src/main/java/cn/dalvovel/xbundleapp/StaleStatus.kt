package cn.dalvovel.xbundleapp

/** A card or widget showing its last good picture because the new render failed. */
object StaleStatus : TextProvider() {
    override fun getLabel(): String = "stale"
}
