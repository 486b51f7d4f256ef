package cn.dalvovel.xbundleapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private suspend fun MainActivity.startup() {
    val privacy = withContext(Dispatchers.IO) {
        BundlePrivacySource.isGranted()
    }
    // Both steps are skipped without privacy consent; the posted prompts run either way.
    if (privacy) syncVisibility()
    if (privacy) {
        scope.launch { refreshDashboard() }
    }
    ThemeSettings.post {
        maybeShowNotificationPrompt()
        requestExactAlarmIfNeeded()
    }
}
