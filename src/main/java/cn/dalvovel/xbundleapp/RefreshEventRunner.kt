/*
 * Suspending pull-to-refresh handler that lets the host activity's page controller reload the
 * page, then calls finishRefresh on the layout even when no controller exists.
 */
package cn.dalvovel.xbundleapp

import refresh.RefreshLayout

// 下拉刷新：页面定义了 events.onRefresh 时执行它，否则重新读取记录；最后结束刷新。
suspend internal fun refreshEvent(
    target: XPageHostActivity,
    work: RefreshLayout
) {
    val c = target.pageController
    if (c != null) {
        val events = c.rootRaw["events"] as? Map<*, *>
        val onRefresh = events?.get("onRefresh")
        if (onRefresh != null) c.runActions(onRefresh, c.state, emptyMap())
        else c.fetchAndApply()
    }
    work.finishRefresh()
}
