package cn.dalvovel.xbundleapp

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import org.json.JSONObject
import app.wishes.DispatchRunnable

/**
 * 扫码登录会话：生成 verifier、nonce 与 pollHash，并在后台线程创建会话。
 */
class QrLoginSession(ctx: Activity) {
    val app = ctx.applicationContext
    val mainHandler = Handler(Looper.getMainLooper())
    val pollTask = TickRunnable(4, this)

    var state = SlotState.LOADING
        set(value) {
            // Listeners run on every assignment, even when the value is unchanged.
            field = value
            stateListener?.invoke()
        }
    var stateListener: ClickAction? = null

    var qrCode: ActivityHolder? = null
    var generation = 0
    var sessionId = ""
    var pollHash: String? = null
    var lastPollAt = 0L
    var codeVerifier = ""
    var nonce = byteArrayOf()
    var pollIntervalMs = 2000L
    var polling = false
    var pollAttempts = 0

    fun transition(newState: SlotState) {
        mainHandler.removeCallbacks(pollTask)
        // Bumping generation makes any earlier captured value stale.
        generation++
        state = newState
    }

    fun start() {
        generation++
        mainHandler.removeCallbacks(pollTask)
        polling = false
        // This is the second increment in start(). myGen holds the value after both.
        val myGen = ++generation
        pollHash = null
        lastPollAt = 0L
        pollAttempts = 0
        state = SlotState.LOADING
        // The verifier is 32 random bytes, base64url-encoded, and stays on the device. Only its
        // SHA-256 is sent, as 64 lowercase hex characters.
        codeVerifier = CryptoUtil.base64UrlEncode(CryptoUtil.randomBytes(32))
        nonce = CryptoUtil.randomBytes(16)
        val freshHash = MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray(Charsets.UTF_8))
            .joinToString("") { b -> "%02x".format(b.toInt() and 0xff) }
        val body = JSONObject()
            .put("platform", "android").put("form", deviceClass(app)).put("deviceName", getDeviceName(app))
            .put("appVersion", try { app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: "0" } catch (_: Throwable) { "0" })
            .put("pollHash", freshHash)
        polling = true
        // HttpURLConnection may not run on the main thread, so the session is created on a new
        // thread.
        Thread(DispatchRunnable(this, body, myGen, 3)).start()
    }

    companion object {
        // 发送请求并返回 (状态码, 响应文本)；连接失败时为 (-1, "")
        fun request(method: String, path: String, body: JSONObject?, pollHash: String?): Pair<Int, String> = try {
            val conn = URL(Config.baseUrl + path).openConnection() as HttpURLConnection
            conn.setRequestMethod(method); conn.setConnectTimeout(8_000); conn.setReadTimeout(10_000); conn.setUseCaches(false)
            // The poll header is sent only when a hash is given.
            if (pollHash != null) conn.setRequestProperty("x-qr-poll", pollHash)
            if (body != null) {
                conn.setDoOutput(true); conn.setRequestProperty("content-type", "application/json")
                conn.getOutputStream().use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            val status = conn.getResponseCode()
            val text = runCatching {
                // Non-2xx responses read the error stream. A failed body read still returns the
                // status, with empty text.
                val stream = if (status in 200..299) conn.getInputStream() else conn.getErrorStream()
                stream?.let { BufferedReader(InputStreamReader(it, Charsets.UTF_8)).readText() }
            }.getOrNull().orEmpty()
            conn.disconnect()
            status to text
        } catch (_: Exception) {
            -1 to ""
        }
    }
}
