package cn.dalvovel.xbundleapp

suspend fun pageLoadCoroutine(
    activity: PageActivity,
    bundleId: String,
    bundleName: String,
    callback: CallbackDispatcher,
) {
    // Runs on the caller's dispatcher, because no context switch happens here.
    @Suppress("UNCHECKED_CAST")
    ExternalNavigator.openExternalPage(activity, bundleId, bundleName, callback as (String) -> Unit)
}
