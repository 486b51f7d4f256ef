/*
 * Passes an event and its params to JobEvaluator.executeActions with the held Context, sending an
 * empty string for a null id.
 */
package cn.dalvovel.xbundleapp

import android.content.Context

class SuspendCallCoroutine(private val context: Context) {
    suspend fun copyAndInvoke(eventName: String, eventId: String?, params: Map<String, Any?>): Any? =
        JobEvaluator.executeActions(context, eventName, eventId ?: "", params)
}
