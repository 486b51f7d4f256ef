package cn.dalvovel.xbundleapp

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Gives this TV's stored identity, registering one with the server (POST /tv) when there is none;
 * null when registering fails. The box tag is the pair key's HMAC of "numable-tv-send:", which the
 * phone computes the same way when it sends (TvSendCoroutine).
 */
class TvIdentityRegistrar(private val context: Context) : suspend (CoroutineScope) -> TvPollId? {

    // One registration at a time: the stage's QR and the menu's pairing QR may both ask at once,
    // and the second must take the identity the first stored.
    override suspend fun invoke(scope: CoroutineScope): TvPollId? = synchronized(TvIdentityRegistrar::class.java) {
        val prefs = context.getSharedPreferences("xb_tv_identity", Context.MODE_PRIVATE)
        val storedId = prefs.getString("tvId", null)
        val storedKey = prefs.getString("k", null)?.let { runCatching { CryptoUtil.base64UrlDecode(it) }.getOrNull() }
        val storedPoll = prefs.getString("poll", null)
        if (storedId != null && storedKey != null && storedPoll != null) return TvPollId(storedKey, storedId, storedPoll)

        val key = CryptoUtil.randomBytes(32)
        val tag = CryptoUtil.hmacSha256(key, CryptoUtil.utf8Bytes("numable-tv-send:")).joinToString("") { HexFormatter(17).invoke(it) }
        val body = JSONObject().put("tag", tag).put("name", WidgetHelpers.getDeviceName(context)).toString()
        val (code, text) = runCatching { AppHelper.request(AppHelper, "POST", "/tv", body, null, 0) }.getOrNull() ?: return null
        if (code != 200 || text == null) return null
        val json = runCatching { JSONObject(text) }.getOrNull() ?: return null
        val tvId = json.optString("tvId").takeIf { it.isNotEmpty() } ?: return null
        val poll = json.optString("poll").takeIf { it.isNotEmpty() } ?: return null
        prefs.edit().putString("tvId", tvId).putString("k", CryptoUtil.base64UrlEncode(key)).putString("poll", poll).commit()
        return TvPollId(key, tvId, poll)
    }
}
