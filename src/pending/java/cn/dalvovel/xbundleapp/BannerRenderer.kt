package cn.dalvovel.xbundleapp

import com.google.gson.Gson

/**
 * The card and banner renderer's shared state: its JSON codec and the nodeMenu config of baked.json,
 * read once (configLoaded is set before the read, so a failed read stays cached as null).
 */
object BannerRenderer {
    @JvmField
    val gson = Gson()

    @JvmField
    @Volatile
    var configLoaded: Boolean = false

    @JvmField
    @Volatile
    var bannerCache: Map<*, *>? = null
}
