/*
 * Redraws each listed widget from local data and logs each outcome, so one failing widget does not
 * stop the rest.
 */
package cn.dalvovel.xbundleapp

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log

/**
 * Each pair holds a widget ID and the render option passed to renderWidgetDefault. The debug log
 * also records the widget's rank and pro state.
 */
suspend fun redrawWidgets(context: Context, widgetIds: List<Pair<Int, Int>>) {
		val appWidgetManager = AppWidgetManager.getInstance(context)
		for ((widgetId, renderOption) in widgetIds) {
			try {
				BaseWidgetProvider.renderWidgetDefault(
					context,
					appWidgetManager,
					widgetId,
					renderOption,
					RefreshSource.LOCAL,
				)
				Log.d(
					"WidgetRefreshScheduler",
					"redrawLocal id=$widgetId rank=${AppHelper.getRank(
						context,
						widgetId,
					)} pro=${AppHelper.isPro(context)}",
				)
			} catch (e: Throwable) {
				Log.w("WidgetRefreshScheduler", "redrawLocal id=$widgetId", e)
			}
		}
	}
