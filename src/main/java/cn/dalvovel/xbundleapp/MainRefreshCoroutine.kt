/*
 * Runs one pull-to-refresh pass: cleanup work on the IO dispatcher, a sources panel refresh, then
 * a session check off the main thread before the refresh indicator stops. The profile reload is
 * launched as a separate job, so the indicator never waits for it.
 */
package cn.dalvovel.xbundleapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import refresh.RefreshLayout

class MainRefreshCoroutine(private val mainActivity: MainActivity, private val refreshHelper: RefreshLayout) {
    suspend operator fun invoke() {
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO, CleanupCoroutine(2, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
        mainActivity.sourcesPanel?.refresh()
        // Snapshot taken before the session check, so visibility is redrawn only when the pending
        // IDs changed in the meantime.
        val oldPendingIds = PendingIdStore.INSTANCE.allIds()
        val sessionAlive = withContext(Dispatchers.IO) { AuthSession.hasToken(mainActivity) && AuthSession.ensureValidSession(mainActivity) }
        refreshHelper.stopRefreshing()
        if (PendingIdStore.INSTANCE.allIds() != oldPendingIds) mainActivity.refreshVisibility()
        if (sessionAlive) mainActivity.scope.launch {
            withContext(Dispatchers.IO) { AuthSession.refreshProfile(mainActivity, false) }
            if (mainActivity.currentTab == MainActivity.TAB_MINE) mainActivity.renderMine()
        }
    }
}
