package cn.dalvovel.xbundleapp

internal suspend fun menuLoader(page: XPage) {
    // Only delegates to fetchAndApply on the given page.
    page.fetchAndApply()
}
