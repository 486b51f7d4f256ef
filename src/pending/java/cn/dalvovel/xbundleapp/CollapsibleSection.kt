package cn.dalvovel.xbundleapp

import android.content.Context
import android.graphics.Bitmap
import com.google.gson.Gson

/**
 * The banner side of the card renderer: the app's default banner (the "banner" entry of the
 * bundled asset baked.json, drawn for bundles that ship none) and the banner pictures already
 * drawn in this process.
 */
object CollapsibleSection {
    private val gson = Gson()

    @Volatile
    private var bakedLoaded = false

    @Volatile
    private var bakedDefaults: Map<String, Any?>? = null

    /** The default banner config from baked.json, read once; null when the asset has none. */
    @JvmStatic
    fun loadBakedDefaults(context: Context): Map<String, Any?>? {
        if (bakedLoaded) return bakedDefaults
        synchronized(this) {
            if (!bakedLoaded) {
                bakedDefaults = runCatching {
                    val text = context.assets.open("baked.json").reader(Charsets.UTF_8).use { it.readText() }
                    @Suppress("UNCHECKED_CAST")
                    (gson.fromJson(text, Map::class.java) as Map<String, Any?>)["banner"] as? Map<String, Any?>
                }.getOrNull()
                bakedLoaded = true
            }
        }
        return bakedDefaults
    }

    /** The banner picture of a bundle drawn earlier in this process, if it is still cached. */
    @JvmStatic
    fun renderBannerFromCache(context: Context, bundleId: String, banner: Map<*, *>): Bitmap? =
        BitmapCache.bitmapCache.get(BitmapCache.cacheKey(context, bundleId)) as? Bitmap
}
