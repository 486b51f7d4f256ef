/*
 * Returns the banner bitmap that CollapsibleSection renders from cache for the bundle's id.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Bitmap

suspend fun ParamsFetcher(
    activity: MainActivity,
    bundle: BundleInfo,
    bundleParams: Map<String, Any>,
): Bitmap? {
    return CollapsibleSection.renderBannerFromCache(activity, bundle.bundleId, bundleParams)
}
