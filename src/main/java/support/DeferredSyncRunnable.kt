package support

import cn.dalvovel.xbundleapp.SyncManager
import kotlinx.coroutines.launch

/**
 * The deferred sync trigger (kind 11): when it fires, one sync cycle runs on the sync scope.
 */
class DeferredSyncRunnable(val kind: Int) : Runnable {
    override fun run() {
        SyncManager.scope.launch { SyncManager.runCycle("deferred") }
    }
}
