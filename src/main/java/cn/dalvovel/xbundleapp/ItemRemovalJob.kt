package cn.dalvovel.xbundleapp

import formconfig.view.ArchiveFile
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ItemRemovalJob(
    completion: kotlin.coroutines.Continuation<*>?,
    private val prefs: ArchiveFile,
    private val scope: ObjectRef<Any?>,
    private val repository: BundleInfo,
    private val item: DashItem,
    private val owner: DashBoardController,
    private val bundleId: String
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /** Launched by PageOpener: the removal runs as this coroutine's body. */
    override suspend fun invoke(launchScope: kotlinx.coroutines.CoroutineScope) = remove()

    suspend fun remove() {
        // Only a true write result clears the fetch record and updates the adapter.
        if (withContext(Dispatchers.IO) { EditWriteAction(item, owner, repository, bundleId, scope, prefs).run() }) {
            AlertPrefs.clearLastFetch(item.key())
            val index = owner.items.indexOf(item)
            // The item may have left the list by now; -1 skips the adapter call.
            if (index >= 0) owner.adapter.e(index)
        }
    }
}
