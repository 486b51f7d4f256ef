package cn.dalvovel.xbundleapp

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL

// Kind 0 fetches the "/mine" entry of the bundle as (status code, body);
// any other kind checks whether the signed-in user id equals [id].
class BundleFetcher(
    private val kind: Int,
    private val context: Context,
    private val id: String
) : () -> Any {
    /**
     * Kind 0 returns a Pair of status code and nullable body; other kinds return a Boolean.
     * Callers must cast according to kind.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val url = URL("${BundleUpdater.getBaseUrl()}/bundle/$id/mine")
                val conn = (url.openConnection() as HttpURLConnection).apply {
                    connectTimeout = 5000
                    readTimeout = 8000
                    setRequestProperty("x-engine", "4.0.0")
                    // No region override is configured, so the region falls back to "cn".
                    val configuredRegion: String? = null
                    val region = if (configuredRegion == "cn" || configuredRegion == "overseas") configuredRegion else "cn"
                    if (region != null && region.isNotEmpty()) setRequestProperty("x-region", region)
                }
                val hdrs = HashMap<String, String>()
                // The authorization header is added only when a JWT is stored; otherwise the
                // request carries no credentials.
                AuthSession.getJwt(context)?.let { hdrs["authorization"] = "Bearer $it" }
                hdrs.forEach { (k, v) -> conn.setRequestProperty(k, v) }
                try {
                    val code = conn.responseCode
                    // The body is read only on HTTP 200. Any other status yields (code, null).
                    code to if (code == HttpURLConnection.HTTP_OK) {
                        conn.inputStream.bufferedReader().readText()
                    } else null
                } finally {
                    // Runs even when reading the status or body throws, so the connection is
                    // always released.
                    conn.disconnect()
                }
            }
            else -> AuthSession.getUserId(context) == id
        }
    }
}
