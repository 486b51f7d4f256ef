package cn.dalvovel.xbundleapp

internal suspend fun menuLoader(page: XPage) {
    // Only delegates to fetchList on the given page.
    page.fetchList()
}
