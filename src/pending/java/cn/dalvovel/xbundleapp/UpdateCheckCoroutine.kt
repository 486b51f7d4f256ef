package cn.dalvovel.xbundleapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkForUpdate(item: BundleInfo, activity: MainActivity) {
    val remote = withContext(Dispatchers.IO) { maxVersion(item.bundleId) }
    // A bundle missing from the registry counts as version -1, so any remote version of 0 or more
    // offers install.
    val local = BundleRegistry.findBundle(item.bundleId)?.version ?: -1
    // A null remote result also falls through to the up-to-date message.
    if (remote != null && (remote.first as Number).toInt() > local) {
        activity.openInstall(item.bundleId)
    } else {
        Toaster.showMessageDefault(activity, activity.pickByTheme("已是最新版本", "You're up to date"), null, 12)
    }
}
