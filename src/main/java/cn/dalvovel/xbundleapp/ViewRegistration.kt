/*
 * Holds a refreshable view weakly, alongside an optional settings map.
 */
package cn.dalvovel.xbundleapp

import java.lang.ref.WeakReference

/**
 * 一个登记到 XPage 的定时刷新视图：视图本身（弱引用，回收后登记随之作废）及其刷新间隔设置。
 */
class ViewRegistration(
    view: RefreshableView,
    val entries: Map<String, Any?>?,
) {
    /**
     * Weak, so registering does not keep the view from collection.
     */
    val owner = WeakReference(view)
}
