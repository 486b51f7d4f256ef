/*
 * Refreshes all bundles with ChoiceMode.USER on the IO dispatcher and reports the outcome in a
 * toast. It then refreshes the activity's visibility and, if any bundles are selected, opens the
 * install review starting at the first one. SourcesRefreshJob wraps this so it can be launched as
 * a coroutine block.
 */
package cn.dalvovel.xbundleapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The update-all job MainActivityAction2 launches from the sources tab: runs [sourceUpdateCoroutine]. */
class SourcesRefreshJob(private val activity: MainActivity, @Suppress("UNUSED_PARAMETER") completion: Any?) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = sourceUpdateCoroutine(activity)
}

internal suspend fun sourceUpdateCoroutine(activity: MainActivity) {
    val res = withContext(Dispatchers.IO) {
        BundleUpdater.syncBundles(ChoiceMode.USER)
    }
    val total = (res.done as List<*>).size
    val failed = res.failed
    // The two counts choose the message. With 0 done and 0 failed, no toast is shown; 0 done with
    // failures gives the all-failed text. For example, 3 done and 1 failed gives the partial text
    // filled with 3 and 1.
    val msg = when {
        total == 0 && failed == 0 -> null
        total == 0 -> StringResources.get(activity, "sources.updateAllFailed")
        failed > 0 -> String.format(
            StringResources.get(activity, "sources.updatedPartial"),
            total,
            failed
        )
        else -> String.format(StringResources.get(activity, "sources.updatedN"), total)
    }
    msg?.let { Toaster.show(activity, it) }
    MainActivity.refreshVisibility(activity)
    val selected = activity.selectedBundleIds()
    val firstId = selected.firstOrNull()
    if (firstId != null) {
        activity.openInstallForReview(1, selected.size, firstId)
    }
}
