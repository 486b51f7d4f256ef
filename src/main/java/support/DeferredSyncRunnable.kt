package support

import cn.dalvovel.xbundleapp.SyncManager
import cn.dalvovel.xbundleapp.kickSync
import kotlinx.coroutines.launch

/**
 * The deferred sync trigger (kind 11): when it fires, a sync kick (kickSync) runs on the sync scope.
 */
class DeferredSyncRunnable(val kind: Int) : Runnable {
    override fun run() {
        SyncManager.scope.launch { kickSync() }
    }
}
