/*
 * Keeps the process-wide sign-in session: the JWT and refresh token live in an encrypted
 * SharedPreferences store and are cached in volatile fields guarded by prefsLock. getPrefs opens
 * the store lazily and backs off after a failure, getJwt caches the stored token once it has been
 * read, and saveTokens and clearSession update the store and the cache together under the same
 * lock. refreshSession rotates tokens through /auth/refresh, one request at a time under
 * refreshLock, and returns OK, REJECTED or TRANSIENT. A session_revoked reply clears the tokens,
 * sets a flag that showKickedNoticeIfNeeded shows once, and re-syncs state on the main thread.
 * Account actions read the JWT first, report failure at once when it is missing, and otherwise run
 * their work on a new thread.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import org.json.JSONObject
import relay.ResultRelay
import app.form.LambdaDispatch
import tasks.PostedAction


object AuthSession {
    /**
     * notifyListeners runs these callbacks. addIfAbsent stops the same lambda instance from being
     * registered twice, and the copy-on-write list lets iteration continue while other threads
     * add.
     */
    @JvmField val listeners = CopyOnWriteArrayList<() -> Unit>()
    @JvmField var stateListener: AuthStateListener? = null
    @JvmField val prefsLock = Any()
    /**
     * Same object as prefsLock, so synchronizing on either one excludes the other.
     */
    @JvmField val lock = prefsLock
    @JvmField @Volatile var profileLoaded = false
    @JvmField @Volatile var prefs: SharedPreferences? = null
    /**
     * elapsedRealtime of the last failed attempt to open the store. A value of 0 means no back-off
     * is active.
     */
    @JvmField @Volatile var lastFailureTime = 0L
    @JvmField @Volatile var jwt: String? = null
    /**
     * Separates "not read yet" from "read and absent", so a signed-out device does not query the
     * store on every call.
     */
    @JvmField @Volatile var jwtCached = false
    /**
     * Kept apart from prefsLock, so a slow refresh request does not block token reads.
     */
    private val refreshLock = Any()
    /**
     * While this is true, refreshProfileIfStale does nothing; clearSession resets it to false.
     */
    @JvmField @Volatile var refreshSuppressed = false
    @JvmField @Volatile var lastRefreshTime = 0L
    /** The state of the browser sign-in this device started, until its redirect brings the tokens back. */
    @JvmField @Volatile var signInState: String? = null
    /**
     * Runs on the raw body text, so a body that is not valid JSON can still match; any whitespace
     * after the colon is allowed.
     */
    val sessionRevokedPattern = Regex("\"error\"\\s*:\\s*\"session_revoked\"")

    /**
     * Double-checked: the fast path reads the volatile flag without locking, and the locked path
     * checks again. If the store cannot be opened it returns null without setting jwtCached, so a
     * later call retries.
     */
    @JvmStatic fun getJwt(ctx: Context): String? {
        if (jwtCached) return jwt
        synchronized(prefsLock) {
            if (!jwtCached) {
                val p = getPrefs(ctx) ?: return null
                jwt = p.getString("jwt", null)
                jwtCached = true
                return jwt
            }
            return jwt
        }
    }

    /**
     * Sends a refresh request and blocks until it finishes. It is also OK when another caller
     * rotated the tokens meanwhile.
     */
    @JvmStatic fun isSignedIn(ctx: Context): Boolean =
        refreshSession(ctx) == ResultCode.OK

    @JvmField @Volatile var authState: User? = null

    @JvmStatic fun addListener(listener: () -> Unit) {
        listeners.addIfAbsent(listener)
    }

    /**
     * stateListener runs first and is not guarded. A throwing listener in the list is swallowed so
     * that the rest still run.
     */
    @JvmStatic fun notifyListeners() {
        stateListener?.onChanged()
        for (listener in listeners) {
            runCatching { listener() }
        }
    }

    /** The signed-in account's id: the loaded profile's sub, else the stored profile's. */
    @JvmStatic fun getUserId(ctx: Context): String? {
        if (!hasToken(ctx)) return null
        // A profile that is missing, unparseable or has an empty sub gives null.
        return authState?.sub ?: runCatching {
            synchronized(prefsLock) { getPrefs(ctx)?.getString("profile", null) }?.let { JSONObject(it).optString("sub").ifEmpty { null } }
        }.getOrNull()
    }

    @JvmStatic fun hasToken(ctx: Context): Boolean = !getJwt(ctx).isNullOrEmpty()

    /**
     * Returns the status and the body; the body comes from errorStream when the status is outside
     * 2xx. Any failure to connect or write gives (-1, ""). An unreadable body becomes "" but keeps
     * the status.
     */
    @JvmStatic fun postJson(path: String, token: String?, body: JSONObject): Pair<Int, String> {
        var conn: HttpURLConnection? = null
        return try {
            conn = URL(BundleUpdater.getBaseUrl() + path).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.connectTimeout = 5000; conn.readTimeout = 10000
            conn.doOutput = true
            conn.setRequestProperty("content-type", "application/json")
            token?.let { conn.setRequestProperty("authorization", "Bearer $it") }
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
            val code = conn.responseCode
            val text = try {
                (if (code in 200..299) conn.inputStream else conn.errorStream)
                    ?.bufferedReader()?.readText() ?: ""
            } catch (e: Throwable) { "" }
            code to text
        } catch (e: Exception) { -1 to "" } finally { conn?.disconnect() }
    }

    /** Maps a link response to a result; any 2xx is OK, otherwise the server's "error" field decides. */
    @JvmStatic fun classifyResponse(code: Int, body: String): RegisterResult {
        // An unparseable body gives "", so the status alone decides. 2xx is checked first and wins
        // over any error field: 409 with identity_in_use gives IN_USE, and 501 with no body gives
        // UNAVAILABLE.
        val error = runCatching { JSONObject(body).optString("error") }.getOrDefault("")
        return when {
            code in 200..299 -> RegisterResult.OK
            error == "identity_in_use" -> RegisterResult.IN_USE
            error == "identity_is_account" -> RegisterResult.IS_ACCOUNT
            error == "wechat_unavailable" || code == 501 -> RegisterResult.UNAVAILABLE
            else -> RegisterResult.FAILED
        }
    }

    /**
     * Returns null only when the "identities" array is absent. Entries that are not objects or
     * have no provider are skipped, and linkedAt is null when it is missing or JSON null.
     */
    @JvmStatic fun parseIdentities(json: JSONObject): ArrayList<Identity>? {
        val array = json.optJSONArray("identities") ?: return null
        val result = ArrayList<Identity>()
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index) ?: continue
            val provider = item.optString("provider")
            if (provider.isEmpty()) continue
            val linkedAt = if (item.has("linkedAt") && !item.isNull("linkedAt")) item.optLong("linkedAt") else null
            result.add(Identity(provider, item.optBoolean("primary", false), linkedAt))
        }
        return result
    }

    /** Updates the cached identities from a response body; if it has none, applies the local change instead. */
    @JvmStatic fun applyIdentities(body: String, added: String? = null, removed: String? = null) {
        // With no loaded profile there is nothing to update.
        val state = authState ?: return
        // A body carrying an identities array replaces the list outright; only otherwise is the
        // cached list edited.
        val list: List<Identity> = runCatching { parseIdentities(JSONObject(body)) }.getOrNull()
            ?: run {
                var fallback: List<Identity> = state.identities ?: emptyList()
                if (removed != null) {
                    fallback = fallback.filter { !it.provider.equals(removed, ignoreCase = true) }
                }
                // Providers compare case-insensitively. Cached [wechat] with removed "WeChat"
                // becomes []. An added provider is appended as non-primary, linked now, unless it
                // is already present.
                if (added != null && fallback.none { it.provider.equals(added, ignoreCase = true) }) {
                    fallback = fallback + Identity(added, false, System.currentTimeMillis())
                }
                fallback
            }
        authState = User.copy(state, null, list, 64)
    }

    @JvmStatic fun getQueryParam(uri: Uri, name: String): String? {
        var value = uri.getQueryParameter(name) ?: return null
        // Some callbacks append further parameters or a fragment to the value.
        val cut = value.indexOfFirst { it == '&' || it == '#' }
        // "abc&x=1" becomes "abc".
        if (cut >= 0) value = value.substring(0, cut)
        return if (value.isNotEmpty()) value else null
    }

    @JvmStatic fun isSessionRevoked(body: String?): Boolean =
        !body.isNullOrEmpty() && sessionRevokedPattern.containsMatchIn(body)

    /**
     * Returns early when neither token is stored, so repeated revoked replies sign out and set the
     * notice only once. The check and the clear share prefsLock.
     */
    @JvmStatic fun handleRevokedSession(ctx: Context) {
        val app = ctx.applicationContext ?: ctx
        synchronized(prefsLock) {
            if (getJwt(app).isNullOrEmpty() && getRefreshToken(app).isNullOrEmpty()) return
            clearSession(app)
            authState = null
        }
        Log.i("XBSESS", "session revoked elsewhere → local sign-out")
        // The flag sits in a separate plain preferences file; a failure to write it is ignored.
        try { app.getSharedPreferences("xb_auth_flags", 0).edit().putBoolean("kickedNotice", true).apply() } catch (e: Throwable) {}
        // Posted because this can be reached from a refresh on a worker thread.
        Handler(app.mainLooper).post { syncAuthState(app) }
    }

    @JvmStatic fun showKickedNoticeIfNeeded(act: Activity) {
        val flags = runCatching { act.applicationContext.getSharedPreferences("xb_auth_flags", 0) }.getOrNull()
            ?: return
        if (!flags.getBoolean("kickedNotice", false)) return
        // The flag is removed before the message shows, so the notice appears once.
        flags.edit().remove("kickedNotice").apply()
        act.runOnUiThread { ExpiryBase.showMessage(act, StringResources.get(act, "sess.kicked"), MessageLevel.INFO) }
    }

    @JvmStatic fun syncAuthState(context: Context) {
        Handler(context.mainLooper).post(PostedAction(4))
        val sync = SyncManager
        val token = getJwt(context)
        // Signed in: the account's sync session starts; signed out: it is dropped.
        if (!token.isNullOrEmpty()) {
            sync.startSession()
        } else {
            // Signed out: the session and account id are cleared and any pending refresh is
            // cancelled.
            sync.session = null; sync.accountId = null; sync.cancelRefresh()
        }
    }

    /**
     * Sets jwtCached with a null jwt so getJwt reports signed out without rereading. If the store
     * cannot be opened, nothing is cleared.
     */
    @JvmStatic fun clearSession(ctx: Context) {
        synchronized(prefsLock) {
            val p = getPrefs(ctx) ?: return
            p.edit().remove("jwt").remove("refresh").remove("profile").apply()
            jwt = null
            jwtCached = true
            refreshSuppressed = false
        }
    }

    /** After a failure to open the encrypted store, retries at most every 30 seconds. */
    @JvmStatic fun getPrefs(ctx: Context): SharedPreferences? {
        prefs?.let { return it }
        synchronized(prefsLock) {
            prefs?.let { return it }
            val now = SystemClock.elapsedRealtime()
            if (lastFailureTime != 0L && now - lastFailureTime < 30000L) {
                return null
            }
            val app = ctx.applicationContext
            try {
                val key = MasterKey.Builder(app ?: ctx)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build()
                return EncryptedSharedPreferences.create(
                    app ?: ctx,
                    "xb_auth",
                    key,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
                ).also { prefs = it; lastFailureTime = 0L }
            } catch (e: Throwable) {
                lastFailureTime = now
                return null
            }
        }
    }

    /**
     * Reads without prefsLock.
     */
    @JvmStatic fun getRefreshToken(context: Context): String? =
        getPrefs(context)?.getString("refresh", null)

    @JvmStatic fun saveTokens(ctx: Context, jwtTok: String, refreshTok: String?) {
        synchronized(prefsLock) {
            val p = getPrefs(ctx) ?: return
            p.edit().apply {
                putString("jwt", jwtTok)
                // An empty refresh token keeps the stored one; refreshSession passes "" when the
                // reply has none.
                if (!refreshTok.isNullOrEmpty()) putString("refresh", refreshTok)
            }.apply()
            jwt = jwtTok
            jwtCached = true
        }
    }

    /** Rotates the tokens. If another caller already rotated them, reports OK. On TRANSIENT
     *  (offline/server error) the stored tokens are kept so the user stays signed in. */
    @JvmStatic fun refreshSession(ctx: Context): ResultCode {
        // Read once before the lock and again inside it. If token A became B while this caller
        // waited, another refresh already ran, so OK is returned without a second request.
        val current = getRefreshToken(ctx) ?: return ResultCode.REJECTED
        synchronized(refreshLock) {
            val now = getRefreshToken(ctx) ?: return ResultCode.REJECTED
            if (now != current) return ResultCode.OK

            return requestRefresh(ctx, now)
        }
    }

    /**
     * The refresh token travels in the body, with no authorization header.
     */
    private fun requestRefresh(ctx: Context, refresh: String): ResultCode {
        var conn: HttpURLConnection? = null
        return try {
            conn = (URL(BundleUpdater.getBaseUrl() + "/auth/refresh").openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 5000
                readTimeout = 8000
                doOutput = true
                setRequestProperty("content-type", "application/json")
            }
            val body = JSONObject().put("refreshToken", refresh).toString()
            conn.outputStream.use { it.write(body.toByteArray()) }
            val code = conn.responseCode
            val result = when (code) {
                200 -> {
                    val json = JSONObject(conn.inputStream.bufferedReader().readText())
                    val newJwt = json.optString("token")
                    // A 200 without a token counts as TRANSIENT and leaves the stored tokens as
                    // they are.
                    if (newJwt.isNotEmpty()) { saveTokens(ctx, newJwt, json.optString("refreshToken")); ResultCode.OK } else ResultCode.TRANSIENT
                }
                // Both 401 paths return REJECTED. Only a revoked one clears the tokens here; for
                // the other, ensureValidSession decides.
                401 -> {
                    val err = runCatching { conn.errorStream?.bufferedReader()?.readText() }.getOrNull().orEmpty()
                    if (isSessionRevoked(err)) {
                        handleRevokedSession(ctx)
                        return ResultCode.REJECTED
                    }
                    ResultCode.REJECTED
                }
                else -> ResultCode.TRANSIENT
            }
            if (result == ResultCode.TRANSIENT) Log.w("XBSESS", "refresh transient failure code=$code → keep signed in")
            result
        } catch (e: Exception) {
            Log.w("XBSESS", "refresh network failure → keep signed in: ${e.javaClass.simpleName}")
            ResultCode.TRANSIENT
        } finally {
            conn?.disconnect()
        }
    }

    /** Refreshes the session for an authenticated call. Only a rejected refresh signs the user out. */
    @JvmStatic fun ensureValidSession(ctx: Context): Boolean = when (refreshSession(ctx)) {
        ResultCode.OK -> true
        ResultCode.REJECTED -> {
            // Clears only while a JWT remains; after handleRevokedSession it is already null, so
            // the sign-out is not repeated.
            if (getJwt(ctx) != null) {
                clearSession(ctx); authState = null; syncAuthState(ctx)
            }
            false
        }
        else -> false
    }

    /** The authorization header of the signed-in session, or null when signed out. */
    @JvmStatic fun getAuthHeader(ctx: Context): String? =
        getJwt(ctx)?.let { "Bearer $it" }

    /**
     * With no token the loaded profile is dropped. The time is recorded before the thread starts,
     * so refreshProfileIfStale counts a request that is still running.
     */
    @JvmStatic fun refreshProfile(ctx: Context, force: Boolean) {
        val token = getJwt(ctx)
        if (token == null) {
            authState = null
            return
        }
        lastRefreshTime = SystemClock.elapsedRealtime()
        thread(block = ActionTask2(ctx, token, force, 0))
    }

    /** Reloads the profile unless one was requested within the last 5 seconds. */
    @JvmStatic fun refreshProfileIfStale(activity: MainActivity) {
        if (!refreshSuppressed && getJwt(activity) != null) {
            // Requested at 10000 ms: at 13000 it is skipped, at 16000 it reloads.
            if (lastRefreshTime != 0L && SystemClock.elapsedRealtime() - lastRefreshTime < 5000L) {
                return
            }
            refreshProfile(activity, true)
        }
    }

    @JvmStatic fun runAuthorizedAction(ctx: Context, force: Boolean, callback: DeleteResultHandler) {
        val finish = LambdaDispatch(3, ctx, callback)
        val token = getJwt(ctx)
        if (token == null) {
            // Reports false at once on the calling thread, with no thread started.
            finish.invoke(false)
            return
        }
        thread(block = AccountActionTask(force, ctx, callback, L4.l_2 { finish.invoke(it) }, token))
    }

    @JvmStatic fun signInWithCode(context: Context, code: String, force: Boolean, callback: NameStatusMapper) {
        val app = context.applicationContext ?: context
        val token = getJwt(app)
        if (token == null) {
            // With no token, FAILED is posted to the main thread.
            Handler(app.mainLooper).post { callback.g(RegisterResult.FAILED) }
            return
        }
        thread(block = AccountActionTask(code, token, force, app, callback))
    }

    /** Unlinks WeChat from the account (DeferredAction kind 1); callback hears whether it went through. */
    @JvmStatic fun fetchWithSession(ctx: Context, force: Boolean, callback: L4.l_2) {
        val app = ctx.applicationContext ?: ctx
        val token = getJwt(app)
        if (token == null) {
            // With no token, false is posted to the main thread instead of starting the request.
            Handler(app.mainLooper).post(E3.a_2(callback, false, 3))
            return
        }
        thread(block = { DeferredAction(token, force, app, callback, 1).a() })
    }

    @JvmStatic fun updateDisplayName(ctx: Activity, name: String, force: Boolean, callback: (Any?) -> Any?) {
        val trimmed = name.trim()
        val finish = ResultRelay(2, ctx, callback)
        // The length is checked after trimming, so "  abc  " counts 3. Over 24 characters gives
        // TOO_LONG before the token is checked.
        if (trimmed.length > 24) {
            finish.deliver(NicknameResult.TOO_LONG)
            return
        }
        val token = getJwt(ctx)
        if (token == null) {
            finish.deliver(NicknameResult.FAILED)
            return
        }
        thread(block = NicknameUpdateTask(force, ctx, name, callback, finish, trimmed, token))
    }

}
