/*
 * Finishes TV dashboard startup after the bundle registry is initialised off the main thread. It
 * then drops the placeholder view and installs a listener that rebuilds the index on reload. It
 * also registers the refresh receiver, loads boards and schedules timed refreshes.
 */
package cn.dalvovel.xbundleapp

import android.content.IntentFilter
import android.os.SystemClock
import android.util.Log
import android.widget.LinearLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 启动准备在 IO 线程完成后：移除占位视图、接通本地广播并启动定时刷新。
suspend fun TvActivity.startupDashboardCoroutine(dispatchView: LinearLayout, startedAtMs: Long) {
    // IO 线程完成启动前的准备工作。
    withContext(Dispatchers.IO) {
        BundleRegistry.init(this@startupDashboardCoroutine)
    }
    // Stops here if the activity closed while the registry was loading.
    if (isFinishing || isDestroyed) return
    MainActivity.watchActive = true
    tvMode = true
    root.removeView(dispatchView)
    BundleRegistry.reloadListener = {
        gson = BundleRegistry.gson
        BundleRegistry.buildIndexAsync(this, gson) { u ->
            cachedExtId = u.externalId
            // Rows are replaced only when the index changed and is not empty, but the overlay is
            // dismissed either way.
            if (u.changed && u.rows.isNotEmpty()) {
                bannerList = emptyList()
                moduleList = emptyList()
                binder.applyRows(u.rows)
            }
            dismissDataLoadingOverlayShell()
        }
    }
    val filter = IntentFilter("cn.dalvovel.xbundleapp.REFRESH_WIDGET")
    B.f_2.i(this, closeReceiver, filter)
    TvActivity.loadBoards(this)
    Log.i("XBTV", "startup dashboard_ms=${SystemClock.elapsedRealtime() - startedAtMs}")
    // The first timed refresh runs ten minutes from now.
    handler.postDelayed(refreshTask, 600_000L)
    if (resumed) {
        // Only a resumed screen gets a two-minute idle deadline.
        idleDeadline = System.currentTimeMillis() + 120_000L
        handler.post(stateTask)
    }
    scope.launch(Dispatchers.IO) {
        AppHelper.scheduleUpdates(6, applicationContext, false)
    }
}
