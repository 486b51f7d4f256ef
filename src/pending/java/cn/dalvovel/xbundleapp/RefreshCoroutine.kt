package cn.dalvovel.xbundleapp

suspend fun refreshPage(owner: XPage) {
    // Exceptions from fetchAndApply reach the caller unchanged.
    owner.fetchAndApply()
}
