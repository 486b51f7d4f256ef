/*
 * Runs the TV send on the IO dispatcher, then applies the result on the calling context. The
 * sending flag is cleared before any branch runs, and only the status code decides the branch. A
 * 404 drops the stored pairing before the activity refreshes.
 */
package cn.dalvovel.xbundleapp

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends to the paired TV on the IO dispatcher and applies the result:
 *   • 200/204 → finish, then show the sent message
 *   • 404 → forget the pairing and report it gone
 *   • other → report the failure
 */
class TvSendContinuation(
    private val activity: TvSendActivity,
    private val tvPair: TvPairRecord,
    private val boardSource: Board2,
    @Suppress("UNUSED_PARAMETER") completion: Any? = null,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val result = withContext(Dispatchers.IO) {
            // The result is cast to an Int code and an optional body; only the code is read below.
            TvSendCoroutine(tvPair, boardSource, null).j(Unit)
        } as Pair<Int, String?>
        activity.sending = false
        when (result.first) {
            200, 204 -> {
                // The message is read before finish. It is then shown 250 ms later on the main
                // looper with the app context, because the activity is closing.
                val ok = StringResources.getString(activity, "tv.send.sent")
                activity.finish()
                Handler(Looper.getMainLooper()).postDelayed({ Toaster.showMessageDefault(XbApp.appContext, ok, MessageLevel.INFO, 8) }, 250L)
            }
            404 -> {
                // The pairing is forgotten and tvId cleared before refresh, so the refresh sees no
                // paired TV.
                ThemeSettings.forgetTv(activity, tvPair.tvId)
                activity.tvId = null
                Toaster.showMessageDefault(activity, StringResources.getString(activity, "tv.send.gone"), MessageLevel.ERROR, 8)
                activity.refresh()
            }
            else -> {
                Toaster.showMessageDefault(activity, StringResources.getString(activity, "tv.send.failed"), MessageLevel.ERROR, 8)
                activity.refresh()
            }
        }
    }
}
