/*
 * Refreshes the catalog off the main thread and redraws visibility only when the result has stigs
 * or a positive catalog count.
 */
package cn.dalvovel.xbundleapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在 IO 线程刷订阅目录，有结果就回刷 [MainActivity.refreshVisibility]。 */
internal class MainActivityRefreshCoroutine(
    private val activity: MainActivity,
) {
    suspend fun invokeSuspend() {
        val result = withContext(Dispatchers.IO) { EntitlementManager.refreshCatalog(activity) }
        if (result.stigs.isNotEmpty() || result.catalogCount > 0) MainActivity.refreshVisibility(activity)
    }
}
