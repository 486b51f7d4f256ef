package cn.dalvovel.xbundleapp

/** A card waiting for its first picture while live fetching is not allowed yet. */
object LoadingState : TextProvider() {
    override fun getLabel(): String = "loading"
}
