package cn.dalvovel.xbundleapp

/** A live card whose fetch threw. */
object ErrorState : TextProvider() {
    override fun getLabel(): String = "error"
}
