/*
 * Shows the feedback dialog on the current activity and suspends until its callback reports
 * whether an email was sent.
 */
package cn.dalvovel.xbundleapp

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** 弹出反馈对话框并挂起,直到对话框回调给出结果;当前没有 Activity 时返回 null。 */
internal suspend fun showFeedbackDialogTask(
    title: String?,
    markdown: String?,
    params: LinkedHashMap<String, Any?>?,
): Boolean? {
    // If the held reference is missing or is not an Activity, this returns null and no dialog is
    // shown.
    val activity = XbApp.currentActivity?.get() as? android.app.Activity ?: return null
    // The isActive check keeps a late callback from resuming a cancelled continuation.
    val feedbackResult =
        suspendCancellableCoroutine<Boolean> { continuation ->
            AppHelper.showFeedbackDialog(
                activity,
                title,
                markdown,
                params,
                "action",
                null,
            ) { emailSent ->
                if (continuation.isActive) continuation.resume(emailSent)
            }
        }
    return feedbackResult
}
