package cn.dalvovel.xbundleapp

class RefreshJob(private val controller: XPage) {
    /**
     * Exceptions from fetchAndApply propagate to the caller.
     */
    suspend fun run() {
        controller.fetchAndApply()
    }
}
