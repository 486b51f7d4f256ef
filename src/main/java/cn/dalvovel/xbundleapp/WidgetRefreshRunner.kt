/*
 * Runs one refresh pass over every widget and returns how many milliseconds to wait before the
 * next pass. Each widget update shares one warning set and one BundleCache. Its result goes to
 * IntervalSchedule.nextTriggerTime, and the earliest time across all widgets and
 * JobEvaluator.nextDueTime sets the next run. The heartbeat bundle is evaluated after all widgets,
 * with that same BundleCache.
 */
package cn.dalvovel.xbundleapp

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log
import cn.dalvovel.xbundleapp.WidgetRefreshScheduler.getRefreshIntervalMillis
import cn.dalvovel.xbundleapp.WidgetRefreshScheduler.getWidgetIds

internal class WidgetRefreshRunner(private val context: Context) {
    suspend fun run(): Long {
        JobEvaluator.initComponents(context)

        val appWidgetManager = AppWidgetManager.getInstance(context)
        val now = System.currentTimeMillis()
        var minNext = Long.MAX_VALUE
        val warnedKeys = HashSet<String>()
        val bundleInputs = BundleCache()
        val refreshIntervalMillis = getRefreshIntervalMillis(context)

        for ((appWidgetId, provider) in getWidgetIds(context)) {
            // A thrown update or a result that is not a map becomes null, and that null is still
            // passed to nextTriggerTime.
            val result = runCatching {
                (RenviNiaWidgetHelper.updateWidget(
                    context,
                    appWidgetManager,
                    appWidgetId,
                    provider,
                    RefreshSource.REFRESH,
                    warnedKeys,
                    bundleInputs,
                ) as? Map<String, Any?>)
            }.getOrNull()
            val next = IntervalSchedule.nextTriggerTime(result, now, refreshIntervalMillis)
            if (next < minNext) minNext = next
        }

        try {
            // A heartbeat failure is only logged, so the delay is still computed.
            JobEvaluator.instance.runForBundle(context, "heartbeat", bundleInputs)
        } catch (t: Throwable) {
            Log.e("WidgetRefreshScheduler", "runDue(heartbeat) failed", t)
        }

        runCatching { JobEvaluator.nextDueTime(now) }.getOrNull()?.takeIf { it < minNext }?.let {
            minNext = it
        }

        // With no due time, it waits 900000 ms if there are no widgets and 5000 ms otherwise. Else
        // the delay is never below 5000 ms: a time 2000 ms away still gives 5000.
        return if (minNext == Long.MAX_VALUE) {
            if (getWidgetIds(context).isEmpty()) 900000L else 5000L
        } else {
            maxOf(5000L, minNext - now)
        }
    }
}
