package cn.dalvovel.xbundleapp

import android.content.Context
import android.graphics.Color
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Finishes a receive: applies [result] on the IO dispatcher, then (back in the caller's context) resets the
 *  TV screen and shows how the receive went. */
internal class ReceiveDoneTask(private val context: Context, private val result: Board2, private val tvActivity: TvActivity) {
suspend fun run() {
    val boardApplyResult = withContext(Dispatchers.IO) {
        BoardApplyCoroutine(result, { done, total -> tvActivity.handler.post(InstallProgressTask(tvActivity, done, total)) }, context).invokeSuspend()
    }
    tvActivity.paused = false
    tvActivity.dismissOverlay()
    val root = tvActivity.root
    root.setBackgroundColor(
        Color.parseColor(if (tvActivity.isDarkTheme()) "#0B0C0E" else "#F5F6F8")
    )
    // Cleared before the rebuild so the screen is built from empty.
    tvActivity.controllers.clear()
    TvActivity.loadBoards(tvActivity)
    // A non-zero count reports a partial receive.
    val placed = boardApplyResult.failedCount
    // A partial receive shows an INFO toast with {n} replaced by the count. Otherwise it shows a
    // SUCCESS toast with {n} replaced by the one board received. Both stay for 8.
    Toaster.show(tvActivity,
        if (placed > 0) (StringResources.getPlural(placed, tvActivity, "tv.recv.partial")).replace("{n}", placed.toString())
        else (StringResources.getPlural(1, tvActivity, "tv.recv.done")).replace("{n}", "1"),
        if (placed > 0) MessageLevel.INFO else MessageLevel.SUCCESS, dur = 8)
}
}
