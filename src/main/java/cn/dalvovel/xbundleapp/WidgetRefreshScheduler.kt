package cn.dalvovel.xbundleapp

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.util.concurrent.TimeUnit

/**
 * Schedules the home-screen widget refreshes with WorkManager: a one-shot heartbeat
 * (HeartbeatWorker) that re-enqueues itself after each run, and a periodic watchdog
 * (WatchdogWorker) that puts the heartbeat back when it is gone. Also holds the refresh frequency
 * the user picks on the power screen.
 */
object WidgetRefreshScheduler {
    /** Sent by class name to each provider when a bundle's widgets must stop (bundleId extra). */
    const val STOP_BUNDLE_ACTION = "cn.dalvovel.xbundleapp.STOP_BUNDLE"

    /** The refresh frequencies offered on the power screen, in minutes. */
    @JvmField val REFRESH_INTERVALS_MIN = intArrayOf(1, 5, 15)
    @JvmField val intervalOptions = REFRESH_INTERVALS_MIN

    /** The grid size codes of the 16 providers (columns x rows). */
    @JvmField val codes = intArrayOf(11, 12, 13, 14, 21, 22, 23, 24, 31, 32, 33, 34, 41, 42, 43, 44)

    private const val PREFS = "xb_widget_refresh"
    private const val KEY_MINUTES = "refreshMinutes"
    private const val DEFAULT_MINUTES = 5
    private const val HEARTBEAT_WORK = "xb_widget_heartbeat"
    private const val WATCHDOG_WORK = "xb_widget_watchdog"
    private const val TAG = "WidgetRefreshScheduler"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmStatic
    fun getRefreshMinutes(context: Context): Int {
        val stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_MINUTES, DEFAULT_MINUTES)
        return if (stored in REFRESH_INTERVALS_MIN) stored else DEFAULT_MINUTES
    }

    @JvmStatic
    fun setRefreshMinutes(context: Context, minutes: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_MINUTES, minutes).apply()
        restartHeartbeatNow(context)
    }

    /**
     * The shortest spacing between two refreshes of one widget: the chosen frequency, but never
     * under the plan's floor (assets/pro/proSpeedSamples.json, "widgetRefresh").
     */
    @JvmStatic
    fun getRefreshIntervalMillis(context: Context): Long {
        val floorSeconds = tierFloorSeconds(context, AppHelper.isPro(context))
        return maxOf(getRefreshMinutes(context) * 60L, floorSeconds) * 1000L
    }

    private fun tierFloorSeconds(context: Context, pro: Boolean): Long = runCatching {
        val text = context.assets.open("pro/proSpeedSamples.json").bufferedReader().use { it.readText() }
        val samples = JSONArray(text)
        var seconds: Long? = null
        for (i in 0 until samples.length()) {
            val sample = samples.optJSONObject(i) ?: continue
            if (sample.optString("id") == "widgetRefresh") {
                seconds = sample.getLong(if (pro) "proSeconds" else "freeSeconds")
            }
        }
        seconds
    }.getOrNull() ?: if (pro) 60L else 900L

    /** Every placed widget of this app, as (appWidgetId, size code of its provider). */
    @JvmStatic
    fun getWidgetIds(context: Context): List<Pair<Int, Int>> {
        val manager = AppWidgetManager.getInstance(context) ?: return emptyList()
        val out = ArrayList<Pair<Int, Int>>()
        for (info in manager.installedProviders) {
            val provider = info.provider ?: continue
            if (provider.packageName != context.packageName) continue
            val size = RenviNiaWidgetHelper.getWidgetSizeFromProvider(provider.className)
            for (id in manager.getAppWidgetIds(provider)) out.add(id to size)
        }
        return out
    }

    /** Whether any bundle job (an enabled dynamic rule, or a task of a package with tasks on) can run. */
    @JvmStatic
    fun hasEnabledJobs(): Boolean = runCatching {
        if (XbApp.appContext == null) return false
        JobStore.instances().values.any {
            (it.kind == "dynamic" && it.enabled) ||
                (it.kind == "task" && JobStore.packagePrefs(it.bundleKey).tasksEnabled)
        }
    }.getOrDefault(false)

    /** Queues the next heartbeat after delayMs; a running heartbeat finishes first. */
    @JvmStatic
    fun enqueueHeartbeat(context: Context, delayMs: Long) {
        val request = OneTimeWorkRequest.Builder(HeartbeatWorker::class.java)
            .setInitialDelay(maxOf(0L, delayMs), TimeUnit.MILLISECONDS)
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(HEARTBEAT_WORK, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
    }

    /** Puts the heartbeat and the watchdog in place when they are missing. */
    @JvmStatic
    fun ensure(context: Context) {
        if (WidgetHelpers.needsPrivacyConsent(context)) return
        val work = WorkManager.getInstance(context)
        val heartbeat = OneTimeWorkRequest.Builder(HeartbeatWorker::class.java).build()
        work.enqueueUniqueWork(HEARTBEAT_WORK, ExistingWorkPolicy.KEEP, heartbeat)
        val watchdog = PeriodicWorkRequest.Builder(WatchdogWorker::class.java, 15, TimeUnit.MINUTES).build()
        work.enqueueUniquePeriodicWork(WATCHDOG_WORK, ExistingPeriodicWorkPolicy.KEEP, watchdog)
    }

    /** After a widget was drawn or the receiver finished: makes sure the scheduling still runs. */
    @JvmStatic
    fun restartScheduling(context: Context) {
        ensure(context)
    }

    /** Replaces the pending heartbeat with one that runs now (settings, bundles or bindings changed). */
    @JvmStatic
    fun restartHeartbeatNow(context: Context) {
        if (WidgetHelpers.needsPrivacyConsent(context)) return
        val request = OneTimeWorkRequest.Builder(HeartbeatWorker::class.java).build()
        WorkManager.getInstance(context).enqueueUniqueWork(HEARTBEAT_WORK, ExistingWorkPolicy.REPLACE, request)
        ensure(context)
    }

    @JvmStatic
    fun cancelAll(context: Context) {
        val work = WorkManager.getInstance(context)
        work.cancelUniqueWork(HEARTBEAT_WORK)
        work.cancelUniqueWork(WATCHDOG_WORK)
    }

    /** Redraws every widget from what is cached (theme or language changed), without fetching. */
    @JvmStatic
    fun refreshAll(context: Context) {
        val appContext = context.applicationContext
        scope.launch { redrawWidgets(appContext, getWidgetIds(appContext)) }
    }

    /** Draws every widget again from the current dashboard (boards or items changed). */
    @JvmStatic
    fun refreshAllWidgets(context: Context) {
        val appContext = context.applicationContext
        scope.launch {
            val manager = AppWidgetManager.getInstance(appContext)
            for ((widgetId, sizeCode) in getWidgetIds(appContext)) {
                try {
                    BaseWidgetProvider.renderWidgetDefault(appContext, manager, widgetId, sizeCode, null)
                } catch (e: Throwable) {
                    Log.w(TAG, "refreshAllWidgets id=$widgetId", e)
                }
            }
            restartScheduling(appContext)
        }
    }
}
