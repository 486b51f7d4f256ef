/*
 * Shows a bundle's banner in two phases. First it renders a bitmap from cache on the IO
 * dispatcher, shows it and saves it. Then it checks the bundle's interval schedule to decide
 * whether a full fetch is due. When a fetch is due, or when no image is available yet, it runs
 * MainActionsLoader on IO and updates the view and the store from its (bitmap, success) pair. At
 * the end it records the outcome for the cache key and asks the activity to reschedule.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

suspend fun BannerImageLoader(
    imageView: ImageView,
    activity: MainActivity,
    bundle: BundleInfo,
    bundleParams: Map<String, Any>,
    cachedBitmap: Bitmap?,
    fetchParams: Map<String, Any>,
) {
    val bundleId = bundle.bundleId

    // Phase 1: immediate ParamsFetcher render
    val paramsBitmap = withContext(Dispatchers.IO) {
        ParamsFetcher(activity, bundle, fetchParams)
    }
    if (paramsBitmap != null) {
        imageView.setImageBitmap(paramsBitmap)
        BannerImageStore.save(activity, bundleId, paramsBitmap)
    }

    // Phase 2: full fetch, skipped while the interval has not elapsed and an image is already available
    val cacheKey = "banner_$bundleId"
    val isDeprecated = IntervalSchedule.hasEmptyNetwork(bundle.manifest)
    @Suppress("UNCHECKED_CAST")
    val intervals = IntervalSchedule.clampIntervals(activity, bundleParams, isDeprecated) as Map<String, String>?

    if (!AlertPrefs.shouldFetch(cacheKey, intervals, System.currentTimeMillis()) && (cachedBitmap != null || paramsBitmap != null)) {
        return
    }

    // Any failure other than cancellation becomes (null, false), so the current image stays in
    // place. Cancellation is rethrown so the coroutine still stops.
    val fetchResult = runCatching {
        withContext(Dispatchers.IO) {
            @Suppress("UNCHECKED_CAST")
            (MainActionsLoader(activity, bundle, fetchParams).invoke() as Pair<Bitmap?, Boolean>)
        }
    }.onFailure { e ->
        if (e is CancellationException) throw e
    }.getOrDefault(null to false)

    val freshBitmap = fetchResult.first
    val success = fetchResult.second

    if (freshBitmap != null) {
        val hasCurrentImage = imageView.drawable?.let { (it as? BitmapDrawable)?.bitmap } != null
        // A bitmap from a failed fetch is shown only when the view holds no BitmapDrawable. Only
        // bitmaps from successful fetches are saved to the store.
        if (success || !hasCurrentImage) {
            imageView.setImageBitmap(freshBitmap)
        }
        if (success) {
            BannerImageStore.save(activity, bundleId, freshBitmap)
        }
    }
    // The bundle counts as successfully used only when the fetch produced a bitmap and reported
    // success.
    activity.markBundleUsed(cacheKey, freshBitmap != null && success)
    activity.rescheduleIfEarlier(activity.computeBannerNext().first)
}
