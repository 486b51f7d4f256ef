package cn.dalvovel.xbundleapp

/**
 * 以当前页码作为额外参数运行页面动作。
 */
suspend fun loadPage(loader: XPage, key: Any, pager: LoopingPagerView, slot: Int) {
    // Actions see the current slot under the key "page".
    loader.runActions(key, pager.pageMapCopy, mapOf("page" to slot))
}
