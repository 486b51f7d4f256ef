/*
 * Initializes the app's stores in a fixed order at startup. It then times a cache probe of
 * dashboard items and logs both timings under the XBTV tag.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import android.os.SystemClock
import android.util.Log

internal class StartupWarmupTask(
    private val activity: TvActivity,
) {
    suspend fun run(): Int {
        val started = SystemClock.elapsedRealtime()
        (activity.application as XbApp).initialize()
        DashboardStore.init(activity)
        AlertPrefs.initPrefs(activity)
        AlertPrefs.ledgerPrefs = (activity as Context).getSharedPreferences("xb_brick_fetchledger", Context.MODE_PRIVATE)
        // This init is skipped when BundleRepo.loaded is already true.
        if (!BundleRepo.loaded) {
            BundleRepo.init(activity)
        }
        XDataStore.init(activity)
        PendingIdStore.initPrefs(activity)
        val repositoryReady = SystemClock.elapsedRealtime()
        // Only the first 12 items, in board order, are probed, timed from repositoryReady.
        val entries = DashboardStore.getAllItems().filterIsInstance<DashItem>().take(12)
        // Counts the entries whose image DashImageCache already holds, so 12 entries with 9 cached
        // are logged as hits=9/12.
        val cached = entries.count { e -> DashImageCache.getCached(activity, e.ref, e.params) != null }
        Log.i("XBTV", "startup covers_ms=${SystemClock.elapsedRealtime() - repositoryReady} hits=$cached/${entries.size}")
        // The returned Int is Log.i's own return value, not an elapsed time.
        return Log.i("XBTV", "startup repository_ms=${SystemClock.elapsedRealtime() - started}")
    }
}
