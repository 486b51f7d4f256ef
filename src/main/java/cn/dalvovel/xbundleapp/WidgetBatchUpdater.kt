/*
 * Renders each given widget id with the provider's layout through the default renderer.
 */
package cn.dalvovel.xbundleapp

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context

suspend fun WidgetBatchUpdater(
    widgetIds: IntArray,
    context: Context,
    appWidgetManager: AppWidgetManager,
    updateHelper: BaseWidgetProvider,
    pending: BroadcastReceiver.PendingResult,
) {
    try {
        for (widgetId in widgetIds) {
            val layoutRes = updateHelper.getLayoutRes()
            BaseWidgetProvider.renderWidgetDefault(context, appWidgetManager, widgetId, layoutRes, null)
        }
    } finally {
        WidgetRefreshScheduler.restartScheduling(context)
        pending.finish()
    }
}
