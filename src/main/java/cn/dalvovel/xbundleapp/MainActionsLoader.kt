/*
 * Invoking it fetches the banner for this bundle id and params through
 * CollapsibleSection.fetchBanner.
 */
package cn.dalvovel.xbundleapp

class MainActionsLoader(
    private val activity: MainActivity,
    private val config: BundleInfo,
    private val params: Map<String, Any?>,
) {
    suspend operator fun invoke(): Any {
        return CollapsibleSection.fetchBanner(activity, config.bundleId, params)
    }
}
