/*
 * Suspends until the next value arrives on wakeSignals, then discards it.
 */
package cn.dalvovel.xbundleapp

suspend fun XBMonitorService.awaitMonitorSignal() {
    wakeSignals.receive()
}
