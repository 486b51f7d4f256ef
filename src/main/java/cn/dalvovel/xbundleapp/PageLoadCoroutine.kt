/*
 * Opens an external page for a bundle through ExternalNavigator. ExternalLaunchCoroutine wraps
 * that call as a suspending block that takes a CoroutineScope, which is the shape a launch block
 * has, and it ignores the scope.
 */
package cn.dalvovel.xbundleapp

suspend fun pageLoadCoroutine(
    activity: PageActivity,
    bundleId: String,
    bundleName: String,
    callback: CallbackDispatcher,
) {
    // At runtime only the one-argument function type is checked, not its String parameter.
    @Suppress("UNCHECKED_CAST")
    ExternalNavigator.openExternalPage(activity, bundleId, bundleName, callback as (String) -> Unit)
}

/** pageLoadCoroutine as the launch block PageActivity builds to open an external page. */
class ExternalLaunchCoroutine(
    private val activity: PageActivity,
    private val url: String,
    private val site: String,
    private val callback: CallbackDispatcher,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The url and site are passed as the bundle id and the bundle name, in that order.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = pageLoadCoroutine(activity, url, site, callback)
}
