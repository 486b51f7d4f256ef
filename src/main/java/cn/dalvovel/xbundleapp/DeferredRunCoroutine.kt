/*
 * Runs a page's actions with the given params, then reloads the more-menu's gesture view.
 */
package cn.dalvovel.xbundleapp

suspend fun runDeferred(page: XPage, actions: Any?, params: Map<*, *>, moreMenu: NodeMenuView) {
    @Suppress("UNCHECKED_CAST")
    page.runActions(actions, params as Map<String, Any?>, emptyMap())
    moreMenu.gestureView.reload()
}
