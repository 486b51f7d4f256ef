package app.action

import cn.dalvovel.xbundleapp.SyncManager
import cn.dalvovel.xbundleapp.SyncReport

/**
 * Turns sync on with the key whose recovery code the user has just saved (the recovery-code
 * sheet's enable button, ActionClickListener2 kind 2), run through SyncManager.launchSync. The
 * second constructor argument is the unused continuation slot of its Java caller.
 */
class SyncKeyJob(private val key: ByteArray, @Suppress("UNUSED_PARAMETER") unused: Any?) : suspend () -> SyncReport {
    override suspend fun invoke(): SyncReport = SyncManager.enableSync(key)
}
