/*
 * Runs an OAuth authorization-code flow with optional PKCE and keeps the resulting tokens current.
 * startAuthorization creates a state and a verifier, stores them in pendingAuth and opens the
 * browser. handleCallback, in the same process, accepts only a redirect whose state matches,
 * clears pendingAuth and launches OAuthExchangeCoroutine on the shared IO scope. exchangeCode and
 * refreshToken each build a form and go through requestToken, which posts it and turns the JSON
 * reply into an OAuthTokenBlob. getAccessToken returns a stored token or refreshes it, sharing one
 * Deferred per credential through refreshJobs.
 */
package cn.dalvovel.xbundleapp

import android.content.Intent
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Base64
import kotlin.coroutines.cancellation.CancellationException

// OAuth 客户端。authorize → token → refresh。
// - 不带 client_secret；preset 开启 pkce 时用 PKCE。
// - token 过期时由外部调 getAccessToken 触发自动 refresh
// codeVerifier 只在内存里，App 被杀重启就需要重走一遍授权。
object OAuthClient {

    // App 内存单例，不落盘。
    @Volatile var pendingAuth: PendingAuth? = null

    // per-credUuid 的 refresh Job 表。含 deferred。并发 getAccessToken 同 uuid 时拿同一个 Job。
    private val refreshJobs = HashMap<String, Deferred<OAuthTokenBlob>>()
    /**
     * Guards every read and write of refreshJobs, because HashMap is not thread-safe and
     * getAccessToken runs on many coroutines.
     */
    private val lock = Any()
    /**
     * With SupervisorJob, a failed exchange or refresh child does not cancel the scope or its
     * other children.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // 拼 authorize URL（不启动浏览器）。state + codeChallenge 外部生成传入。
    // 缺关键字段抛 ConfigException(PresetIncomplete)。
    fun buildAuthorizeUrl(preset: CredentialPreset, state: String, codeChallenge: String): String {
        val authorize = preset.authorizeUrl
        val client = preset.clientId
        if (authorize.isNullOrEmpty() || client.isNullOrEmpty()) {
            throw ConfigException(ErrorKind.PresetIncomplete, "preset incomplete")
        }
        val params = ArrayList<Pair<String, String>>().apply {
            add("response_type" to "code")
            add("client_id" to client)
            // An empty or missing redirectUri falls back to the built-in callback, and
            // exchangeCode uses the same rule so both requests send the same value.
            add("redirect_uri" to (preset.redirectUri?.takeIf { it.isNotEmpty() } ?: "exampleapp://app/oauth-callback"))
            add("state" to state)
            if (preset.scopes.isNotEmpty()) {
                // Scopes are joined with spaces, e.g. ["read","write"] gives "read write", which
                // URLEncoder later turns into "read+write".
                val scopeStr = preset.scopes.joinToString(" ")
                add("scope" to scopeStr)
            }
            if (preset.pkce) {
                add("code_challenge" to codeChallenge)
                add("code_challenge_method" to "S256")
            }
        }
        // If the authorize URL already has a query, e.g. "/auth?x=1", the parameters are appended
        // after "&" rather than a second "?".
        val sep = if (authorize.contains("?")) "&" else "?"
        val query = params.joinToString("&") { (k, v) ->
            "${URLEncoder.encode(k, "UTF-8")}=${URLEncoder.encode(v, "UTF-8")}"
        }
        return "$authorize$sep$query"
    }

    // 启动授权：先尝试内置方式打开，失败则回退 Intent.ACTION_VIEW 交系统默认浏览器。
    @Throws(NoSuchAlgorithmException::class)
    fun startAuthorization(activity: XBCredentialsActivity, preset: CredentialPreset, settings: ThemeColors) {
        // 32 random bytes encode to a 43-character base64url string without padding; the state and
        // the verifier are drawn separately.
        val stateBytes = ByteArray(32)
        SecureRandom().nextBytes(stateBytes)
        val state = Base64.getUrlEncoder().withoutPadding().encodeToString(stateBytes)
        val verifierBytes = ByteArray(32)
        SecureRandom().nextBytes(verifierBytes)
        val verifier = Base64.getUrlEncoder().withoutPadding().encodeToString(verifierBytes)
        val url = try {
            val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.UTF_8))
            val challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(digest)
            buildAuthorizeUrl(preset, state, challenge)
        } catch (e: ConfigException) {
            Log.w("XBCRED", "oauth preset incomplete — cannot start auth")
            return
        }
        // Set only after the URL is built, so an incomplete preset leaves any earlier pending
        // authorization untouched. A new one replaces the old, so a callback from the older
        // attempt then fails the state check.
        pendingAuth = PendingAuth(state, verifier, preset, settings)
        val uri = Uri.parse(url)

        // Any exception from the Custom Tabs launch is caught, which sends control to the
        // ACTION_VIEW fallback.
        val customTabs = runCatching {
            androidx.browser.customtabs.CustomTabsIntent.Builder().build().launchUrl(activity, uri)
        }
        if (customTabs.isSuccess) return

        // A failure here is swallowed too, and pendingAuth stays set until a later callback or
        // authorization replaces it.
        runCatching {
            val viewIntent = Intent(Intent.ACTION_VIEW, uri).apply {
                if (activity == null) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(viewIntent)
        }
    }

    // 授权回调 exampleapp://app/oauth-callback?code=&state=：MainActivity 转给 XBCredentialsActivity，
    // 这里用 pendingAuth 完成 exchangeCode 并存入凭据。不是回调地址返回 false。
    @JvmStatic
    fun handleCallback(activity: XBCredentialsActivity, uri: Uri?): Boolean {
        if (uri == null || uri.scheme != "exampleapp" || uri.pathSegments.firstOrNull() != "oauth-callback") return false
        val pending = pendingAuth
        val code = uri.getQueryParameter("code")
        // Only the redirect of the authorization in flight is taken: its state must match.
        if (pending == null || code.isNullOrEmpty() || uri.getQueryParameter("state") != pending.state) {
            Log.w("XBCRED", "oauth callback without a matching pending authorization")
            // Returns true even on a mismatch, so the caller treats the callback URI as handled.
            return true
        }
        // Cleared before the exchange starts, so a replay of the same redirect finds no pending
        // authorization and is dropped.
        pendingAuth = null
        scope.launch {
            OAuthExchangeCoroutine(pending, code, activity).invokeSuspend()
            // Content is rebuilt on the main thread, and only while the activity is still alive.
            withContext(Dispatchers.Main) { if (!activity.isFinishing) activity.buildContent() }
        }
        return true
    }

    // token 交换：form 参数发到 token_url，解析 JSON 响应。
    // 非 2xx → ExchangeFailed
    // 网络异常 → Transient（可重试）
    // success 响应没 access_token 字段也归类 ExchangeFailed。
    suspend fun exchangeCode(preset: CredentialPreset, code: String, verifier: String): OAuthTokenBlob {
        val tokenUrl = preset.tokenUrl
        val client = preset.clientId
        if (tokenUrl.isNullOrEmpty() || client.isNullOrEmpty()) {
            throw ConfigException(ErrorKind.PresetIncomplete, "preset incomplete")
        }
        val form = ArrayList<Pair<String, String>>().apply {
            add("grant_type" to "authorization_code")
            add("code" to code)
            add("redirect_uri" to (preset.redirectUri?.takeIf { it.isNotEmpty() } ?: "exampleapp://app/oauth-callback"))
            add("client_id" to client)
            // Without PKCE the verifier created in startAuthorization is never sent.
            if (preset.pkce) add("code_verifier" to verifier)
        }
        return requestToken(tokenUrl, form)
    }

    // refresh：grant_type=refresh_token；如果响应没 refresh_token 字段，复用旧值。
    suspend fun refreshToken(preset: CredentialPreset, refreshToken: String): OAuthTokenBlob {
        val tokenUrl = preset.tokenUrl
        val client = preset.clientId
        if (tokenUrl.isNullOrEmpty() || client.isNullOrEmpty()) {
            throw ConfigException(ErrorKind.PresetIncomplete, "preset incomplete")
        }
        val form = listOf(
            "grant_type" to "refresh_token",
            "refresh_token" to refreshToken,
            "client_id" to client
        )
        val blob = requestToken(tokenUrl, form)
        // Keeping the old refresh token when the reply omits one lets the next refresh still run.
        return if (blob.refresh == null) blob.copy(refresh = refreshToken) else blob
    }

    // fetch 时获取可用的 access_token。过期自动 refresh（per-cred Deferred 去重并发）。
    // refresh 失败语义分流：
    //   - 非 Transient 的 ConfigException：invalidate 凭据 + 抛 Expired
    //   - Transient：透传，**不** invalidate
    //   - 其他异常：包成 Transient
    // 并发 fetch 同 uuid 收到同一错误种类。
    suspend fun getAccessToken(credUuid: String, preset: CredentialPreset, json: String): String {
        // Malformed JSON becomes null through runCatching and then takes the same
        // invalidate-and-Expired path as a blob with no access token.
        val blob = runCatching { com.google.gson.Gson().fromJson(json, OAuthTokenBlob::class.java) }.getOrNull()
        val access = blob?.access
        if (blob == null || access.isNullOrEmpty()) {
            WidgetHelpers.invalidateCredential(credUuid)
            throw ConfigException(ErrorKind.Expired, "bad blob")
        }
        if (!blob.needsRefresh()) return access

        val refresh = blob.refresh
        if (refresh.isNullOrEmpty()) {
            WidgetHelpers.invalidateCredential(credUuid)
            throw ConfigException(ErrorKind.Expired, "no refresh token")
        }

        // 取现有 Job 或新建。lock 内快速操作，await 在锁外。
        val job = synchronized(lock) {
            // The first caller for a uuid starts the async refresh; concurrent callers find the
            // entry and await the same Deferred, so only one request goes to the token endpoint.
            refreshJobs[credUuid] ?: scope.async {
                storeCredentialToken(preset, refresh, credUuid)
            }.also { refreshJobs[credUuid] = it }
        }
        return try {
            val newBlob = job.await()
            // This throw is inside the try, so a missing access token is caught below, invalidates
            // the credential and is rethrown as Expired.
            newBlob.access ?: throw ConfigException(ErrorKind.Expired, "empty access")
        } catch (xe: ConfigException) {
            if (xe.errorCode == ErrorKind.Transient) {
                throw xe
            }
            WidgetHelpers.invalidateCredential(credUuid)
            throw ConfigException(ErrorKind.Expired, xe.message ?: "refresh refused")
        } catch (e: Throwable) {
            // Cancellation is rethrown as is, so a cancelled caller is not reported as a Transient
            // failure.
            if (e is CancellationException) throw e
            throw ConfigException(ErrorKind.Transient, e.message ?: "refresh error")
        } finally {
            // Every awaiting caller runs this; the identity check makes later removals no-ops and
            // keeps a newer job for the same uuid in the map.
            synchronized(lock) { if (refreshJobs[credUuid] === job) refreshJobs.remove(credUuid) }
        }
    }

    /**
     * Form-encodes the pairs into a POST body and maps the reply to an OAuthTokenBlob or a
     * ConfigException.
     */
    suspend fun requestToken(tokenUrl: String, form: List<Pair<String, String>>): OAuthTokenBlob {
        val body = form.joinToString("&") { (k, v) ->
            "${URLEncoder.encode(k, "UTF-8")}=${URLEncoder.encode(v, "UTF-8")}"
        }
        val (code, text) = try {
            withContext(Dispatchers.IO) { httpPost(tokenUrl, body) }
        } catch (xe: IOException) {
            // Only IOException is mapped to Transient; other exceptions from httpPost propagate
            // unchanged.
            throw ConfigException(ErrorKind.Transient, "network")
        }
        // Any status outside 2xx, e.g. 400 or 500, is reported as ExchangeFailed, never as
        // Transient.
        if (code !in 200..299) {
            throw ConfigException(ErrorKind.ExchangeFailed, "token endpoint status $code")
        }
        // A reply that parses to something other than a JSON object also becomes null through the
        // as? cast.
        val json = runCatching { com.google.gson.Gson().fromJson(text, Map::class.java) as? Map<*, *> }.getOrNull()
        if (json == null) {
            throw ConfigException(ErrorKind.ExchangeFailed, "token endpoint bad json")
        }
        val accessToken = json["access_token"] as? String
        if (accessToken.isNullOrEmpty()) {
            throw ConfigException(ErrorKind.ExchangeFailed, "token endpoint no access_token")
        }
        // Gson parses untyped JSON numbers as Double, so the value is read as Number.
        val expiresIn = (json["expires_in"] as? Number)?.toDouble() ?: 0.0
        val refreshToken = json["refresh_token"] as? String
        // Expiry is absolute epoch seconds: expires_in 3600 at a current time of 1000 s gives
        // 4600.0, and a missing or non-positive value gives 0.0.
        val expiresAt = if (expiresIn > 0) (System.currentTimeMillis() / 1000.0) + expiresIn else 0.0
        return OAuthTokenBlob(
            access = accessToken,
            refresh = refreshToken,
            exp = expiresAt
        )
    }
}
