package cn.dalvovel.xbundleapp

/**
 * One page of a share preview: its title, how many variants it has (code, at least 1), and the
 * renderer that draws variant n as a Bitmap (null when it can't).
 */
class SharePage(@JvmField val title: String, @JvmField val code: Int, @JvmField val render: (Int) -> Any?)
