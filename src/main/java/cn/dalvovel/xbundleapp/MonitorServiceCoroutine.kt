/*
 * Delegates the whole coroutine body to the service's monitoring run.
 */
package cn.dalvovel.xbundleapp

/** 监控循环：协程体整体交给 [XBMonitorService.runMonitor]。 */
internal class MonitorServiceCoroutine(
    private val service: XBMonitorService,
) {
    suspend fun invokeSuspend() {
        service.runMonitor()
    }
}
