/*
 * Sends a DELETE for the stored TV identity when it is complete, wipes the local identity prefs,
 * then resumes the activity on the main thread.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun clearTvIdentity(context: Context?, activity: TvActivity) {
    // Throws NullPointerException when context is null, before anything is cleared.
    val ctx = context!!
    val prefs = ctx.getSharedPreferences("xb_tv_identity", 0)
    // A stored identity needs the id, a decodable key and the poll token.
    val identity = prefs.getString("tvId", null)?.let { tvId ->
        prefs.getString("k", null)?.let { key ->
            runCatching { CryptoUtil.base64UrlDecode(key) }.getOrNull()?.let { keyBytes ->
                prefs.getString("poll", null)?.let { poll -> TvPollId(keyBytes, tvId, poll) }
            }
        }
    }
    if (identity != null) {
        AppHelper.request(AppHelper, "DELETE", "/tv/" + identity.tvId, null, mapOf("x-tv-poll" to identity.poll), 0)
    }
    // Prefs are cleared even when no complete identity was found; commit writes synchronously.
    ctx.getSharedPreferences("xb_tv_identity", 0).edit().clear().commit()

    withContext(Dispatchers.Main) {
        activity.proceedAfterConfirmedForget()
    }
}
