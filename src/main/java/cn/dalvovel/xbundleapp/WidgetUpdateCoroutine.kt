/*
 * Redraws the widget being configured, using the activity's widget id and size code, then restarts
 * the widget refresh scheduling.
 */
package cn.dalvovel.xbundleapp

import android.appwidget.AppWidgetManager
import android.content.Context

internal suspend fun widgetUpdateCoroutine(context: Context, manager: AppWidgetManager, activity: WidgetConfigActivity) {
    BaseWidgetProvider.sharedState.refreshWidget(context, manager, activity.widgetId, activity.sizeCode)
    WidgetRefreshScheduler.restartScheduling(context)
}
