/*
 * Opens a URL according to the kind ExternalNavigator.classify gives it and reports the outcome as
 * a string. Most branches need the activity held by the launcher's scope and answer "no-handler"
 * without one. The internal-page kind falls back to the application context, the external-app kind
 * returns whatever the confirmation flow answers, and the first sentinel kind is logged and
 * denied.
 */
package cn.dalvovel.xbundleapp

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

// 按 URL 的分类打开链接，返回 "opened"、"no-handler" 或 "denied"；外部应用分支返回确认流程的结果。
class LaunchBundleCoroutine(
    private val url: String,
    private val launcher: ScopeHolder
) {
    suspend operator fun invoke(): String {
        val kind = ExternalNavigator.classify(url)
        val result: String = when (kind) {
            SentinelKind.SECOND -> {
                val activity = launcher.scope.getActivity() ?: return "no-handler"
                // Only ActivityNotFoundException maps to "no-handler"; any other exception from
                // startActivity propagates to the caller.
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    "opened"
                } catch (ignored: ActivityNotFoundException) {
                    "no-handler"
                }
            }
            SentinelKind.FOURTH -> {
                val activity = launcher.scope.getActivity()
                // 没有前台 Activity 时退回应用 Context
                val launchContext: Context = activity
                    ?: XbApp.appContext
                    ?: return "no-handler"
                ExternalNavigator.openInternalPage(launchContext, url, launcher.scope.getSettings().bundleId)
                "opened"
            }
            is ExternalApp -> {
                val activity = launcher.scope.getActivity() ?: return "no-handler"
                // The scheme comes from the ExternalApp value and the bundle id from the scope's
                // settings.
                ExternalNavigator.confirmAndOpenScheme(
                    activity,
                    url,
                    kind.scheme,
                    launcher.scope.getSettings().bundleId,
                    launcher.scope,
                    false
                )
            }
            SentinelKind.FIRST -> {
                ExternalNavigator.logBlockedScheme(url)
                "denied"
            }
            SentinelKind.THIRD -> "no-handler"
            // classify gives only the kinds above; its ExpiryBase return type can't say so.
            else -> "no-handler"
        }
        return result
    }
}
