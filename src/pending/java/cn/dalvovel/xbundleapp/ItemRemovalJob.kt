package cn.dalvovel.xbundleapp

import J0.m_2
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ItemRemovalJob(
    private val prefs: m_2,
    private val scope: ObjectRef<*>,
    private val repository: BundleInfo,
    private val item: DashItem,
    private val owner: DashBoardController,
    private val bundleId: String
) {
    suspend fun remove() {
        // Only a true write result clears the fetch record and updates the adapter.
        if (withContext(Dispatchers.IO, EditWriteAction(prefs, scope, repository, item, owner, bundleId)) == true) {
            AlertPrefs.clearLastFetch(item.key())
            val index = owner.items.indexOf(item)
            // The item may have left the list by now; -1 skips the adapter call.
            if (index >= 0) owner.adapter.e(index)
        }
    }
}
