/*
 * Applies an imported board. It first downloads missing bricks on the IO dispatcher and reports
 * progress, then drops items whose widget still does not resolve. It imports the board, makes it
 * active, and seeds a theme if one is named. The list of missing bricks is fixed when the object
 * is built, so construct it just before running.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BoardApplyCoroutine(
    private val board: Board2,
    private val reporter: ProgressReporter,
    private val context: Context,
) {
    /** 本板引用的、机上尚无的 Brick（去重、保序）。 */
    private val needed = (board.items as List<BrickItem>).map { it.ref.substringBefore("/") }.distinct().filter { BundleRegistry.findBundle(it) == null }
    private var done = 0

    /** 落库：去掉无法解析的项，带图标建新板（版式一并落库）并激活；Pro 时保留其它非空板。返回跳过的项数。 */
    suspend fun invokeSuspend(): ApplyResult {
        @Suppress("UNCHECKED_CAST") val items = board.items as List<BrickItem>
        // Reporting 0/n first gives the UI a total even when nothing is missing.
        reporter.report(done, needed.size)
        for (ref in needed) {
            // 单个下载失败不中断，照常计数
            runCatching { withContext(Dispatchers.IO) { BundleInstaller.download(ref, context) } }
                .onFailure { if (it is CancellationException) throw it }
            reporter.report(++done, needed.size)
        }
        val live =
            items.filter { item ->
                BundleRegistry.findWidget(item.ref) != null
            }
        val boardItems = live.map { item -> DashItem(item.ref, item.params, 0, item.brickId, if (board.layout == "fixed") item.pos else null, 4) }
        val dashboard = Board(board.boardId, board.name, board.cols, System.currentTimeMillis(), CategoryIcons.normalizeCategory(board.icon), board.layout)
        val incoming = BoardWithItems(dashboard, boardItems)
        // Keep leaves out empty boards and the stored board with the incoming id; without Pro,
        // only the incoming board reaches importBoards.
        val keep = if (EntitlementManager.isProActive(context)) DashboardStore.getBoardSummaries(false).filter { it.board.boardId != dashboard.boardId && it.items.isNotEmpty() } else emptyList()
        DashboardStore.importBoards(ArrayList(listOf(incoming) + keep))
        DashboardStore.setActiveBoard(dashboard.boardId)
        // 主题：有名字即落 xb_theme_mode、刷全部 widget，并记 themeSeeded
        board.theme?.let { name ->
            val theme = if (name == "dark") ThemeMode.DARK else ThemeMode.LIGHT
            runCatching { context.getSharedPreferences("xb_settings", Context.MODE_PRIVATE).edit().putString("xb_theme_mode", theme.key).apply() }
            runCatching { WidgetRefreshScheduler.refreshAllWidgets(context) }
            context.getSharedPreferences("xb_tv", Context.MODE_PRIVATE).edit().putBoolean("themeSeeded", true).apply()
        }
        Log.i("XBTV", "applied board=${dashboard.boardId} items=${boardItems.size} skipped=${items.size - live.size} installed=$done/${needed.size}")
        // Example: 5 items with 3 resolvable widgets return 2 skipped.
        return ApplyResult(items.size - live.size)
    }
}
