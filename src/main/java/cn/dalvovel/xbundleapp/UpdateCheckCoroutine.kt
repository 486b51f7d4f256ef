package cn.dalvovel.xbundleapp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * "Check for updates" on one source: reads the bundle's store meta off the main thread, then
 * opens the install sheet when the store has a newer version, else says it is up to date.
 */
class UpdateCheckCoroutine(
    private val source: BundleInfo,
    private val activity: MainActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val meta = withContext(Dispatchers.IO) { BundleUpdater.fetchBundleMeta(source.bundleId) }
        if (meta == null) {
            Toaster.show(activity, activity.pickByTheme("检查失败，请稍后再试", "Couldn't check for updates. Try again later."))
            return
        }
        val version = (meta["version"] as? Number)?.toInt() ?: 0
        if (version > source.version) activity.openInstall(source.bundleId)
        else Toaster.show(activity, activity.pickByTheme("已是最新版本", "You're up to date"))
    }
}
