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
    /** Draws a banner document for bundle [bundleId] with [extra] bound over its params (see BannerRenderer). */
    @JvmStatic
    suspend fun renderBanner(context: Context, bundleId: String, banner: Map<*, *>, extra: Map<String, Any?>?): Bitmap? =
        BannerRenderer.renderBanner(context, bundleId, banner, null, extra)

    /** A fresh banner of the bundle and whether its data came through (see BannerRenderer.fetchBanner). */
    @JvmStatic
    suspend fun fetchBanner(context: Context, bundleId: String, params: Map<String, Any?>): Pair<Bitmap?, Boolean> =
        BannerRenderer.fetchBanner(context, bundleId, params)

    /** The widget as last rendered with these params, redrawn; null before its first render. */
    @JvmStatic
    suspend fun renderCanvas(context: Context, ref: String, params: Map<String, Any?>): Bitmap? =
        BannerRenderer.renderCanvas(context, ref, params)

    /** The widget drawn with its defaults and preview data (see BannerRenderer.renderCanvasDefaults). */
    @JvmStatic
    suspend fun renderCanvasDefaults(context: Context, ref: String, params: Map<String, Any?>, contentWidthRatio: Float, dashId: String?): Bitmap? =
        BannerRenderer.renderCanvasDefaults(context, ref, params, contentWidthRatio, dashId)

    /**
     * Checks widget [ref]: its flows run with its default params and [params]; "ok" when all of
     * them succeed, "failed" when one fails or the widget no longer resolves.
     */
    @JvmStatic
    suspend fun checkWidgetState(context: Context, ref: String, params: Map<*, *>?): StatusRow {
        val given = HashMap<String, Any?>()
        params?.forEach { (k, v) -> given[k.toString()] = v }
        val (bundle, widget) = BundleRegistry.resolveWidget(ref, given) ?: return StatusRow("failed", 1)
        val seed = HashMap<String, Any?>()
        @Suppress("UNCHECKED_CAST")
        (widget["defaultParams"] as? Map<String, Any?>)?.let { seed.putAll(it) }
        seed.putAll(given)
        val data = BannerRenderer.collect(context, bundle.bundleId, widget["flows"] as? List<*>, seed, null)
        return StatusRow(if (data != null) "ok" else "failed", 1)
    }
}
