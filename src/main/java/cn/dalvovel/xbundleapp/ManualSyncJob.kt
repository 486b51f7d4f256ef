/*
 * Runs a manual sync cycle, then posts to the main thread an ActionTarget built from 24, the
 * callback store and the cycle result.
 */
package cn.dalvovel.xbundleapp

import app.ui.ActionTarget

class ManualSyncJob(private val store: SyncCallback) {

    /** 以 "manual" 触发一次同步周期, 再把 store 与结果一起交给 postToMain。 */
    suspend fun run() {
        val cycleResult = SyncManager.runCycle("manual")
        SyncManager.postToMain(
            ActionTarget(
                24,
                store,
                cycleResult
            )::run
        )
    }
}
