package cn.dalvovel.xbundleapp

import android.app.Activity
import android.app.AlertDialog

/**
 * The broadcast side of the installed bundles' manifests: the "broadcasts" a bundle declares for
 * its widgets (AppHelper.broadcastsFor), which the widget picker offers to watch.
 */
object BroadcastManifest {
    /** The listener for widget [ref]'s broadcasts, or null when its bundle declares none for it. */
    fun getBroadcastListener(ref: String, activity: Activity): BroadcastListener? =
        AppHelper.broadcastsFor(ref, null).takeIf { it.isNotEmpty() }?.let { BroadcastListener(activity, it) }
}

/**
 * Watching a widget's broadcasts: a broadcast's "open" link is opened with the widget's params
 * filled in ({name}); with several broadcasts the user first picks one by its title.
 */
class BroadcastListener(private val activity: Activity, private val broadcasts: List<Map<String, Any?>>) {
    fun onWatch(ref: String, params: Map<String, String>?) {
        val bundleId = ref.substringBefore('/')
        val open = { broadcast: Map<String, Any?> ->
            val link = broadcast["open"] as? String
            if (!link.isNullOrEmpty()) ExternalNavigator.navigate(activity, AppHelper.renderTemplate(link, null, params), bundleId, null)
        }
        if (broadcasts.size == 1) {
            open(broadcasts[0])
            return
        }
        val titles = broadcasts.map { (it["title"] as? String).orEmpty() }.toTypedArray()
        AlertDialog.Builder(activity).setItems(titles) { _, which -> open(broadcasts[which]) }.show()
    }
}
