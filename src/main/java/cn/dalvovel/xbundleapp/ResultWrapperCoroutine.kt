/*
 * Wraps the block's value or exception in a Result, starts sync, then posts it to callback.
 */
package cn.dalvovel.xbundleapp

suspend fun resultWrapper(block: suspend () -> Any?, callback: (Any?) -> Unit) {
    val resultObj = try { Result.success(block()) } catch (e: Exception) { Result.failure<Any?>(e) }
    SyncManager.startSyncOnce()
    SyncManager.postToMain { callback(resultObj) }
}
