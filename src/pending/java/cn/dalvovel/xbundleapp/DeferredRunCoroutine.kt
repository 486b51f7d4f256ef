package cn.dalvovel.xbundleapp

suspend fun runDeferred(page: XPage, actions: Any?, params: Map<*, *>, moreMenu: NodeMenuView) {
    page.runActions(actions, params, emptyMap())
    // The gesture view resets only after the actions have finished.
    moreMenu.gestureView.reset()
}
