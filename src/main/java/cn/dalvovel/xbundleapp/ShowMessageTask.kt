/*
 * Shows a message through Toaster on the owner's current activity, waiting once for the activity
 * if none is present yet.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import kotlinx.coroutines.delay

class ShowMessageTask(
    private val owner: BundleNavigator,
    private val message: String,
    private val level: String,
) {
    suspend fun run() {
        var activity = owner.scope.getActivity()
        if (activity == null) {
            // When the scope is already visible but has no activity, no retry is made.
            if (owner.scope.isVisible()) return
            // Give the activity a moment to come up, then try once more
            delay(400)
            activity = owner.scope.getActivity() ?: return
        }
        val text =
            if (message.length > 500) {
                // A 600-character message becomes its first 500 characters plus a truncation mark
                // in English or Chinese.
                message.take(500) + if (WidgetHelpers.isEnglish(activity)) "… (truncated)" else "…（已截断）"
            } else {
                message
            }
        // Any level other than success or error is shown as INFO.
        Toaster.showMessageDefault(
            activity as android.app.Activity,
            text,
            when (level) {
                "success" -> MessageLevel.SUCCESS
                "error" -> MessageLevel.ERROR
                else -> MessageLevel.INFO
            },
        )
    }

}
