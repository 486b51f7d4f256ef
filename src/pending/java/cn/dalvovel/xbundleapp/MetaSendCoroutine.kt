package cn.dalvovel.xbundleapp

suspend fun sendMeta(
    activity: MainActivity,
    config: BundleInfo,
    headers: Map<String, String>,
    meta: Map<String, Any?>
): String? {
    // meta is nested under one "meta" key; headers pass through as given.
    return BannerRenderer.renderBanner(activity, config.bundleId, headers, mapOf("meta" to meta))
}
