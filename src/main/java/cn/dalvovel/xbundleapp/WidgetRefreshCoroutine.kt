/*
 * Redraws one widget through the shared provider state using the given layout, then restarts
 * refresh scheduling. The dashboard store and the bundle registry must be initialized before the
 * redraw.
 */
package cn.dalvovel.xbundleapp

import android.appwidget.AppWidgetManager
import android.content.Context

internal suspend fun widgetRefreshCoroutine(context: Context, appWidgetId: Int, layoutId: Int) {
    // 刷新前先就绪存储与注册表
    DashboardStore.init(context)
    BundleRegistry.init(context)
    BaseWidgetProvider.sharedState.refreshWidget(context, AppWidgetManager.getInstance(context), appWidgetId, layoutId)
    WidgetRefreshScheduler.restartScheduling(context)
}
