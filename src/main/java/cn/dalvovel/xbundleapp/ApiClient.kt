/*
 * Sends HTTP requests to the bundle server and reports each outcome as a status code and body pair
 * rather than throwing. A stored JWT is sent as a bearer token, and JSON bodies are sent as UTF-8.
 * requestWithAuthRetry wraps sendRequest: on a 401 it either passes a revoked session to
 * AuthSession or refreshes the token and resends once. reportSession goes through sendRequest only
 * when a token exists. postOnAppContext runs a callback on a new thread with the application
 * context.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Context
import android.util.Log
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

internal object ApiClient {

    // 英文月份缩写
    @JvmField val monthNames: List<String> =
        listOf("Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec")

    /**
     * 401 时: 会话已被吊销则做吊销处理并原样返回; 令牌刷新成功则重发一次请求.
     */
    @JvmStatic fun requestWithAuthRetry(
        ctx: Context,
        method: String,
        path: String,
        body: JSONObject?,
    ): Pair<Int, String> {
        // Any status other than 401, including the -1 failure marker, is returned unchanged.
        val res = sendRequest(ctx, method, path, body)
        if (res.first != 401) return res
        return when {
            AuthSession.isSessionRevoked(res.second) -> {
                AuthSession.handleRevokedSession(ctx)
                res
            }
            // Only one resend happens, so a second 401 is returned as is and a refresh that keeps
            // failing cannot loop.
            AuthSession.refreshSession(ctx) == ResultCode.OK -> sendRequest(ctx, method, path, body)
            else -> res
        }
    }

    // 异常时返回 (-1, "")
    fun sendRequest(
        ctx: Context,
        method: String,
        path: String,
        body: JSONObject?,
    ): Pair<Int, String> {
        var conn: HttpURLConnection? = null
        return try {
            // path is joined to the base URL as is, with no separator added.
            val url = URL(BundleUpdater.getBaseUrl() + path)
            conn = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = method
                connectTimeout = 6000
                readTimeout = 10000
            }
            val jwt = AuthSession.getJwt(ctx)
            if (jwt != null) conn.setRequestProperty("authorization", "Bearer $jwt")
            if (body != null) {
                conn.doOutput = true
                conn.setRequestProperty("content-type", "application/json")
                // The body must be written before responseCode is read, because reading the code
                // sends the request.
                conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            val code = conn.responseCode
            val resp = try {
                // Non-2xx bodies come from errorStream, which may be null, so a 404 with no body
                // gives (404, "").
                val s = if (code in 200..299) conn.inputStream else conn.errorStream
                s?.bufferedReader(Charsets.UTF_8)?.readText() ?: ""
            } catch (e: Throwable) { "" }
            Pair(code, resp)
        } catch (e: Exception) { Pair(-1, "") } finally { conn?.disconnect() }
    }

    // 未知设备类型一律归为 "desktop"
    fun normalizeDeviceType(t: String?): String =
        if (t != null && (t == "tablet" || t == "tv" || t == "phone")) t else "desktop"

    // 在后台线程中以 application context 执行回调
    fun postOnAppContext(ctx: Activity, op: ((Context) -> Unit)?) {
        val app = ctx.applicationContext ?: ctx
        thread { op?.invoke(app) }
    }

    // 键为 null 或值为空串时返回 null
    @JvmStatic fun optNonEmptyString(h: JSONObject, key: String): String? =
        if (h.isNull(key)) null else h.optString(key).takeIf { it.isNotEmpty() }

    // 已登录时上报当前设备的会话信息
    fun reportSession(ctx: Context) {
        if (!AuthSession.hasToken(ctx)) return
        val payload = JSONObject()
            .put("platform", "android")
            .put("form", WidgetHelpers.deviceClass(ctx))
            .put("deviceName", WidgetHelpers.getDeviceName(ctx))
        val versionName = try {
            // A missing versionName or a failed lookup sends an empty appVersion instead of
            // skipping the report.
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
        } catch (e: Throwable) { "" }
        payload.put("appVersion", versionName)
        val res = sendRequest(ctx, "POST", "/auth/session", payload)
        // Only the first 80 characters of the response body are logged.
        Log.i("XBSESS", "report session → ${res.first} ${res.second.take(80)}")
    }
}
