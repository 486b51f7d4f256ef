package cn.dalvovel.xbundleapp

import android.content.Context

/**
 * Only jobs under the "alarm" tag are reset; resetByTag's result is returned.
 */
suspend fun resetAlarms(context: Context) = JobEvaluator.resetByTag(context, "alarm")
