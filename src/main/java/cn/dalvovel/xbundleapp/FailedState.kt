package cn.dalvovel.xbundleapp

/** A card or widget whose render failed and that has no earlier picture to fall back on. */
object FailedState : TextProvider() {
    override fun getLabel(): String = "failed"
}
