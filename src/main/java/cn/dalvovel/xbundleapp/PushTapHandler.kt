package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Intent
import android.util.Log

/**
 * Handles notification taps. The tap carries its target as launcher-intent extras
 * (`xb_link`, or `xb_bundle`/`xb_path`), which are consumed once read.
 */
object PushTapHandler {

    /**
     * Returns the trimmed `xb_link` extra when it matches [InputPatterns.DEEP_LINK_PATTERN] and clears
     * the tap extras; returns null otherwise.
     */
    fun extractTapLink(intent: Intent?): String? {
        if (intent == null) return null
        // Taps tagged with xb_instance are left for another handler, and their extras stay in
        // place.
        if (intent.hasExtra("xb_instance")) return null
        val link = intent.getStringExtra("xb_link")?.trim() ?: return null
        if (!InputPatterns.DEEP_LINK_PATTERN.e(link)) return null
        // Clear the bundle/path extras along with the link.
        intent.removeExtra("xb_link"); intent.removeExtra("xb_bundle"); intent.removeExtra("xb_path")
        Log.i("XBPUSH", "tap link=$link")
        return link
    }

    fun onNotificationTap(activity: MainActivity, intent: Intent?) {
        if (intent == null) return
        if (intent.hasExtra("xb_instance")) return
        val bundleAddress = intent.getStringExtra("xb_bundle")
        // An invalid or missing bundle returns before the extras are removed, so they stay on the
        // intent.
        if (bundleAddress == null || !InputPatterns.ID_PATTERN.e(bundleAddress)) return
        val path = intent.getStringExtra("xb_path")
        // Consume the tap extras.
        intent.removeExtra("xb_bundle"); intent.removeExtra("xb_path")

        // A valid absolute path opens under /page; anything else opens the bundle itself.
        val resolved = (path ?: "").trim()
        val safePath = when {
            resolved.isEmpty() || resolved == "/" -> ""
            // Relative paths, embedded schemes and protocol-relative paths all fall back to the
            // bundle root.
            !resolved.startsWith("/") || resolved.contains("://") || resolved.startsWith("//") -> ""
            !InputPatterns.PATH_PATTERN.e(resolved) -> ""
            else -> "/page$resolved"
        }
        val openUrl = "numable://$bundleAddress$safePath"
        Log.i("XBPUSH", "tap open=$openUrl")
        HomeNavigator.handleUrl(activity, openUrl, bundleAddress)
    }

    /** Push permission cannot be requested in this build; always reports status `unsupported`. */
    suspend fun requestPushGrant(activity: Activity): Map<String, String> {
        Log.w("XBPUSH", "pushGrant unsupported: no transport in this build")
        return mapOf("status" to "unsupported")
    }
}
