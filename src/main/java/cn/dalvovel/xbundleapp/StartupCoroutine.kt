/*
 * At launch, checks privacy consent off the main thread; only when consent isn't needed does it
 * sync visibility and refresh the dashboard.
 */
package cn.dalvovel.xbundleapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.startup() {
    val privacy = withContext(Dispatchers.IO) {
        !WidgetHelpers.needsPrivacyConsent(this@startup)
    }
    if (privacy) syncVisibility()
    if (privacy) {
        scope.launch { refreshDashboard() }
    }
    // The prompts wait for the splash, whatever the consent result.
    ThemeSettings.runWhenSplashDone {
        maybeShowNotificationPrompt()
        requestExactAlarmIfNeeded()
    }
}
