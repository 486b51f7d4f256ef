package cn.dalvovel.xbundleapp

suspend fun sendMeta(
    activity: MainActivity,
    config: BundleInfo,
    headers: Map<*, *>?,
    meta: Map<*, Any?>?
): android.graphics.Bitmap? {
    // meta is nested under one "meta" key; headers pass through as given. The result is the preview bitmap.
    return BannerRenderer.renderBanner(activity, config.bundleId, headers, mapOf("meta" to meta))
}

/** 一次 [sendMeta] 调用，调用时执行。 */
class MetaSendCoroutine(
    private val activity: MainActivity,
    private val config: BundleInfo,
    private val headers: Map<*, *>?,
    private val meta: Map<*, Any?>?,
) {
    suspend operator fun invoke(): android.graphics.Bitmap? = sendMeta(activity, config, headers, meta)
}
