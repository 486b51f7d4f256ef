/*
 * Drives one QR sign-in attempt. start() resets the per-attempt fields, creates a fresh code
 * verifier and nonce, and puts the SHA-256 hex of the verifier into a JSON body as pollHash. It
 * then hands that body and the current generation to a background thread. Every state change goes
 * through setState, which notifies the listener. Both start and transition cancel the queued poll
 * task on the main handler and bump generation. request is a blocking HTTP helper that returns the
 * status code and body text.
 */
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
    @JvmField val appContext = ctx.applicationContext
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val pollTask = TickRunnable(4, this)

    @JvmField var state = LoginQrState.LOADING
    @JvmField var stateListener: L4.a_2? = null

    fun setState(value: LoginQrState) {
        state = value
        stateListener?.invoke()
    }

    @JvmField var qrCode: QrSigninCallback? = null
    @JvmField var qrUrl: String? = null
    @JvmField var generation = 0
    @JvmField var sessionId = ""
    @JvmField var pollHash: String? = null
    @JvmField var expiresAt = 0L
    @JvmField var codeVerifier = ""
    @JvmField var nonce = byteArrayOf()
    @JvmField var pollIntervalMs = 2000L
    @JvmField var polling = false
    @JvmField var pollAttempts = 0

    /**
     * Removing the poll task before bumping generation drops any tick already queued on the main
     * looper, so none runs under the new state.
     */
    fun transition(newState: LoginQrState) {
        mainHandler.removeCallbacks(pollTask)
        generation++
        setState(newState)
    }

    fun start() {
        generation++
        mainHandler.removeCallbacks(pollTask)
        polling = false
        val myGen = ++generation
        pollHash = null
        expiresAt = 0L
        pollAttempts = 0
        setState(LoginQrState.LOADING)
        codeVerifier = CryptoUtil.base64UrlEncode(CryptoUtil.randomBytes(32))
        nonce = CryptoUtil.randomBytes(16)
        // Lowercase hex of SHA-256 over the UTF-8 verifier; each byte is masked to 0..255 so
        // negative bytes still format as two digits, for example -1 becomes ff.
        val freshHash = MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray(Charsets.UTF_8))
            .joinToString("") { b -> "%02x".format(b.toInt() and 0xff) }
        val body = JSONObject()
            .put("platform", "android").put("form", WidgetHelpers.deviceClass(appContext)).put("deviceName", WidgetHelpers.getDeviceName(appContext))
            .put("appVersion", try { appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName ?: "0" } catch (_: Throwable) { "0" })
            .put("pollHash", freshHash)
        polling = true
        Thread(DispatchRunnable(this, body, myGen, 3)).start()
    }

    companion object {
        // 发送请求并返回 (状态码, 响应文本)；连接失败时为 (-1, "")
        @JvmStatic fun request(method: String, path: String, body: JSONObject?, pollHash: String?): Pair<Int, String> = try {
            val conn = URL(BundleUpdater.getBaseUrl() + path).openConnection() as HttpURLConnection
            conn.setRequestMethod(method); conn.setConnectTimeout(8_000); conn.setReadTimeout(10_000); conn.setUseCaches(false)
            if (pollHash != null) conn.setRequestProperty("x-qr-poll", pollHash)
            if (body != null) {
                conn.setDoOutput(true); conn.setRequestProperty("content-type", "application/json")
                conn.getOutputStream().use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            val status = conn.getResponseCode()
            // Non-2xx replies are read from the error stream; a missing stream or read failure
            // yields an empty string instead of an exception, so the caller still gets the status.
            val text = runCatching {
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
