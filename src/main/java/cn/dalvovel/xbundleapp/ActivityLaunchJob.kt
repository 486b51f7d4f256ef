package cn.dalvovel.xbundleapp

class ActivityLaunchJob(
    private val activity: MainActivity,
    private val url: String,
    private val state: ImageState
) {
    /**
     * Launches given the same ImageState pass the same cache.
     */
    suspend fun launch() = BannerRenderer.fetchBanner(activity, url, state.cache)
}
