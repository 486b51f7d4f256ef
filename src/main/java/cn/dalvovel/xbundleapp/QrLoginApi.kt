/*
 * Handles QR sign-in. parseLoginLink validates a scanned https link and extracts the sid and an
 * optional key into a Payload, and startLoginActivity passes both to QrLoginActivity. confirmLogin
 * posts the approve or deny decision through postJson, retries once after a session refresh on a
 * 401, and turns failures into short codes with errorCode. pendingLogin holds a scanned link while
 * the user signs in.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import org.json.JSONObject
import results.ApiResult

/** 扫码登录: 解析登录链接、打开确认页、向 `/auth/qr/<sid>/confirm` 提交确认. */
object QrLoginApi {
	/** A scanned sign-in link kept while the user signs in first (QrLoginActivity). */
	@Volatile @JvmField
	var pendingLogin: PendingLogin? = null

	/**
	 * 打开扫码登录确认页, 带上 sid 与口令 k.
	 */
	fun startLoginActivity(activity: Activity, payload: Payload) {
		activity.startActivity(
			Intent(activity, QrLoginActivity::class.java)
				.putExtra("sid", payload.sid)
				.putExtra("k", payload.key),
		)
	}

	/** 登录链接路径 `/l/<sid>`, sid 为 22 位 [A-Za-z0-9_-]. */
	val loginPathPattern = Regex("^/l/([A-Za-z0-9_-]{22})$")
	/**
	 * Also used for the k fragment value, so a key must have the same 22-character shape as a sid.
	 */
	val sidPattern = Regex("^[A-Za-z0-9_-]{22}$")

	/** 提交扫码确认; 401 时刷新一次登录态后重试一次. */
	@JvmStatic fun confirmLogin(
		ctx: Context, sid: String, uid: String?, allow: Boolean,
	): ApiResult<Unit> {
		val body = JSONObject()
		body.put("approve", allow)
		if (uid != null) body.put("syncBox", uid)
		val endpoint = "/auth/qr/$sid/confirm"
		var resp = postJson(ctx, endpoint, body)
		// The retry happens only if the refresh returns ResultCode.OK, and its response replaces
		// the first one.
		if (resp.first == 401 && AuthSession.refreshSession(ctx) == ResultCode.OK) {
			resp = postJson(ctx, endpoint, body)
		}
		val code = resp.first
		val out = resp.second
		if (code !in 200..299) return ApiResult(null, errorCode(code, out))
		return ApiResult(Unit, null)
	}

	/**
	 * 把确认失败映射成短码. 优先用响应 `error` 字段,
	 * 否则按 HTTP 状态: 401 未登录 / 409 已被占用 / 410 过期. 网络故障 (-1) 单独标识.
	 */
	fun errorCode(status: Int, body: String): String {
		if (status == -1) return "network"
		if (status == 401) return "unauthorized"
		// A body that is empty or not JSON makes runCatching yield null, so the status mapping
		// applies. For example, 409 with {"error":"x"} gives "x", while 409 with plain text gives
		// "qr_taken".
		val field = runCatching { JSONObject(body).optString("error") }.getOrNull()
		if (!field.isNullOrEmpty()) return field
		return when (status) {
			409 -> "qr_taken"
			410 -> "qr_expired"
			else -> "http_$status"
		}
	}

	/** 设备类型 → 图标名, 未知类型用 desktop. */
	@JvmStatic fun deviceIcon(icon: String): String = when (icon) {
		"phone" -> "device-mobile"
		"tv" -> "television"
		"tablet" -> "device-tablet"
		else -> "desktop"
	}

	/** 带显式端口的 https 链接一律拒绝. */
	val originPattern = Regex("^\\s*https://[^/]*:\\d*(/|$)")

	/**
	 * 解析登录链接 `https://<登录域名>/l/<sid>#k=<口令>`. 不是该形式时返回 null;
	 * 口令缺失或格式不对时 key 为 null.
	 */
	fun parseLoginLink(text: String): Payload? {
		val raw = text.trim()
		if (raw.isEmpty()) return null
		if (originPattern.containsMatchIn(text)) return null
		val uri = try {
			URI(raw)
		} catch (e: Exception) {
			return null
		}
		if (uri.scheme?.lowercase() != "https") return null
		if (uri.rawUserInfo != null) return null
		if (uri.host?.lowercase() != "link.example") return null
		if (uri.port != -1) return null
		val path = uri.rawPath ?: return null
		val m = loginPathPattern.matchEntire(path) ?: return null
		var key: String? = null
		// Only the first k= parameter counts, because break runs whether or not it matched.
		// "k=bad&k=<valid>" leaves key null.
		for (param in (uri.rawFragment ?: "").split('&')) { // #k=<pass>
			if (!param.startsWith("k=")) continue
			val k = param.substring(2)
			if (sidPattern.matches(k)) key = k
			break
		}
		return Payload(m.groupValues[1], key)
	}

	/**
	 * POST JSON 到服务端, 返回 (状态码, 响应体). 非 2xx 时读 errorStream; 请求失败返回 (-1, "").
	 */
	fun postJson(context: Context, path: String, body: JSONObject): Pair<Int, String> {
		try {
			val url = BundleUpdater.getBaseUrl() + path
			val conn = URL(url).openConnection() as HttpURLConnection
			conn.requestMethod = "POST"
			conn.connectTimeout = 6000
			conn.readTimeout = 10000
			conn.doOutput = true
			conn.setRequestProperty("content-type", "application/json")
			val jwt = AuthSession.getJwt(context)
			if (jwt != null) conn.setRequestProperty("authorization", "Bearer $jwt")
			val payload = body.toString().toByteArray(Charsets.UTF_8)
			conn.outputStream.use { it.write(payload) }
			val status = conn.responseCode
			// Read errors or a null errorStream still return the status, with an empty body.
			val text = runCatching {
				val stream = if (status in 200..299) conn.inputStream else conn.errorStream
				stream?.bufferedReader()?.readText()
			}.getOrNull()
			conn.disconnect()
			return status to (text ?: "")
		} catch (e: Exception) {
			return -1 to ""
		}
	}

	/** 字段为 null 或空串时返回 null. */
	fun optNonEmptyString(obj: JSONObject, name: String): String? {
		// isNull is also true for a missing name, so an absent field and a JSON null both give
		// null.
		if (obj.isNull(name)) return null
		val v = obj.optString(name)
		return v.ifEmpty { null }
	}
}
