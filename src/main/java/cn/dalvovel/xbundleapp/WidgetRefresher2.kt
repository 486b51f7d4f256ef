/*
 * Renders one widget with the provider's layout through the default renderer, without rescheduling
 * or finishing any pending broadcast.
 */
package cn.dalvovel.xbundleapp

import android.appwidget.AppWidgetManager
import android.content.Context

suspend fun WidgetRefresher2(
    context: Context,
    appWidgetManager: AppWidgetManager,
    widgetId: Int,
    updateHelper: BaseWidgetProvider,
) {
    val layoutRes = updateHelper.getLayoutRes()
    BaseWidgetProvider.renderWidgetDefault(context, appWidgetManager, widgetId, layoutRes, null)
}
