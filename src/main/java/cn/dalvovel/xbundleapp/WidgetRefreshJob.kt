/*
 * Runs a widget's configured actions on the IO dispatcher, then refreshes its board cell; invoke
 * ignores its scope and delegates to run.
 */
package cn.dalvovel.xbundleapp

import formconfig.view.ArchiveFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class WidgetRefreshJob(private val api: ArchiveFile, private val target: Ref.ObjectRef<String>, private val session: BundleInfo, private val widget: DashItem, private val host: DashBoardController, private val key: String) : suspend (CoroutineScope) -> Unit {

    /** Launched as a coroutine block (WidgetCardMenuBuilder hands it to the board's scope). */
    override suspend fun invoke(scope: CoroutineScope) = run()

    /** 在 IO 线程加载并执行该格的 actions; 执行成功则清除上次拉取记录并刷新该格。 */
    suspend fun run() {
        val ok = withContext(Dispatchers.IO) {
            WidgetActionsLoader(api, target, session, widget, host, key).run()
        }
        // False means the widget's entry was missing, unreadable or had no actions, so nothing is
        // cleared or redrawn.
        if (ok) {
            AlertPrefs.clearLastFetch(widget.key())
            val index = host.items.indexOf(widget)
            // indexOf returns -1 once the item has left host.items, so only a cell still present
            // is updated.
            if (index >= 0) host.adapter.e(index)
        }
    }
}
