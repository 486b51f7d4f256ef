package cn.dalvovel.xbundleapp

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import formconfig.view.ArchiveFile

/**
 * Only the widget's actions (WidgetActionsLoader) run on the IO dispatcher; clearing the record and reloading happen after it
 * returns, on the caller's dispatcher.
 */
private suspend fun ProfileSyncTask(
    item: DashItem,
    cell: CardCellView,
    map: Map<*, *>,
    controller: DashBoardController,
    bundle: BundleInfo,
    key: String,
    archive: ArchiveFile,
    ref: Ref.ObjectRef<*>
) {
    // 在 IO 线程替换卡片内容，成功后清掉缓存记录并重新加载
    @Suppress("UNCHECKED_CAST")
    val ok = withContext(Dispatchers.IO) { WidgetActionsLoader(archive, ref as Ref.ObjectRef<String>, bundle, item, controller, key).run() }
    // On failure the fetch record stays and the cell is not reloaded.
    if (ok) {
        AlertPrefs.clearLastFetch(item.key())
        cell.reload()
    }
}
