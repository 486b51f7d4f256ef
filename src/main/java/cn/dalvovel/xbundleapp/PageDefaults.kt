package cn.dalvovel.xbundleapp

/** 页面字段的初始值。 */
object PageDefaults {
    /** 尚未由宿主设置的页面标记。 */
    @JvmField val INITIAL = Any()
}
