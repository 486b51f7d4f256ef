/*
 * Caches the entitlement envelope (view, fetchedAt, tokenFingerprint) in memory and in
 * entitlement.json under filesDir. The envelope counts as valid only while its fingerprint matches
 * that of the current session token, so a token change makes the cache ignored without deleting
 * it. syncEntitlement fetches it over HTTP and persists it. refreshIfStale runs that fetch on a
 * background thread guarded by the refreshing flag. persistEntitlement is the single write path:
 * it refreshes widgets, reports pro-status changes and notifies listeners on the main thread.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import org.json.JSONObject

// Entitlement (Pro status) cache: background refresh throttled to once per 12h,
// keyed by a fingerprint of the session token.
internal object EntitlementManager {
    // djb2 hash over the token's subject (or the token itself), as 16 hex digits.
    @JvmStatic fun tokenFingerprint(token: String): String {
        val subject = ThemeSettings.normalizeSubject(token)
        // Tokens for which normalizeSubject yields the same subject share one fingerprint.
        val basis = if (subject != null) "sub:$subject" else token
        var h = 0x1505L
        // The step is h = h*33 + byte, wrapping at 64 bits; the all-ones mask leaves the Long
        // unchanged. For example, "a" gives 5381*33+97 = 177670, printed as 000000000002b606.
        for (b in basis.toByteArray()) h = ((h shl 5) + h + (b.toLong() and 0xFF)) and 0xFFFFFFFFFFFFFFFFUL.toLong()
        return h.toULong().toString(16).padStart(16, '0')
    }

    // Activates the free trial on a background thread; fails at once without a session token.
    fun fetchProTrial(
        context: Context,
        forceTokenRefresh: Boolean,
        completion: ProStatusHandler,
    ) {
        // Falls back to the given context when applicationContext is null.
        val ctx = context.applicationContext ?: context
        val finish: (ServiceState) -> Unit = { status -> completion.accept(status) }
        val token = AuthSession.getJwt(ctx)?.takeIf { it.isNotEmpty() }
        if (token != null) {
            // The call returns before the background work finishes.
            thread(name = "pro-trial", block = AccountActionTask(ctx, token, finish, forceTokenRefresh, completion))
            return
        }
        // Without a token, FAILED is reported synchronously on the caller's thread.
        finish(ServiceState.FAILED)
    }

    // Stores a view received outside the entitlement endpoint, keeping the cached appAccountToken if it has none.
    fun storeEntitlement(ctx: Context, view: JSONObject) {
        val token = AuthSession.getJwt(ctx)?.takeIf { it.isNotEmpty() } ?: return
        // A string round-trip copy, so adding appAccountToken never modifies the caller's object.
        val copy = JSONObject(view.toString())
        if (copy.optString("appAccountToken").isEmpty()) {
            cachedView(ctx)?.optString("appAccountToken")?.takeIf { it.isNotEmpty() }
                ?.let { copy.put("appAccountToken", it) }
        }
        // A refresh thread started before this moment skips its sync (see refreshIfStale).
        lastSyncMillis = System.currentTimeMillis()
        persistEntitlement(
            ctx,
            JSONObject().put("view", copy).put("fetchedAt", System.currentTimeMillis())
                .put("tokenFingerprint", tokenFingerprint(token)),
        )
    }

    // Fetches the entitlement; on 401 either drops a revoked session or refreshes the token and retries once.
    fun syncEntitlement(ctx: Context, retryOnUnauthorized: Boolean): JSONObject? {
        val token = AuthSession.getJwt(ctx)?.takeIf { it.isNotEmpty() } ?: return null
        try {
            // This is a blocking network call on the caller's thread.
            val (code, body) = fetchEntitlement(token)
            if (code == 401) {
                if (AuthSession.isSessionRevoked(body)) {
                    AuthSession.handleRevokedSession(ctx)
                    return null
                }
                // The recursive call passes false, so there is at most one retry after a
                // successful refresh.
                return if (retryOnUnauthorized && AuthSession.refreshSession(ctx) == ResultCode.OK) syncEntitlement(ctx, false) else null
            }
            val view = if (code == 200 && body != null) JSONObject(body) else null
            // The response is dropped if the session token changed during the request.
            if (view != null && AuthSession.getJwt(ctx) == token) {
                persistEntitlement(
                    ctx,
                    JSONObject().put("view", view).put("fetchedAt", System.currentTimeMillis())
                        .put("tokenFingerprint", tokenFingerprint(token)),
                )
                return view
            }
        } catch (_: Exception) {
        }
        return null
    }

    /** What the start-up refresh found: the paid tiers the entitlement grants, and the plans the catalog holds. */
    class CatalogRefresh(val stigs: List<String>, val catalogCount: Int)

    // Start-up refresh of the subscription state: a background sync when the cached entitlement is
    // stale (refreshIfStale), then the cached tier and the plans ProductCatalog has loaded.
    fun refreshCatalog(ctx: Context): CatalogRefresh {
        refreshIfStale(ctx, false)
        val tier = cachedView(ctx)?.optString("tier").orEmpty()
        val plans = (ProductCatalog.plansMap as? Map<*, *>)?.size ?: 0
        /**
         * An empty or "free" tier yields no paid tiers.
         */
        return CatalogRefresh(if (tier.isEmpty() || tier == "free") emptyList() else listOf(tier), plans)
    }

    fun isProActive(ctx: Context): Boolean {
        val env = getValidEntitlement(ctx) ?: return false
        val view = env.optJSONObject("view") ?: return false
        if (view.optString("tier") != "pro") return false
        // A missing or null expiresAt means the pro view never expires.
        val exp = if (view.isNull("expiresAt")) null else view.optLong("expiresAt")
        if (exp != null && exp <= System.currentTimeMillis()) return false
        return true
    }

    // Starts a background sync unless the cached entry for this token is recent and not a lapsed pro view.
    fun refreshIfStale(ctx: Context, force: Boolean) {
        val token = AuthSession.getJwt(ctx) ?: return
        if (token.isEmpty()) return
        val env = loadCachedEntitlement(ctx)
        // Within 12 hours of a fetch for the same fingerprint, no sync runs. The exception is a
        // pro view that expired after it was fetched: for example, fetched 10:00, expiring 11:00,
        // now 12:00 triggers a sync, while an expiry of 9:00 does not.
        if (!force && env != null && env.optString("tokenFingerprint") == tokenFingerprint(token) &&
            System.currentTimeMillis() - env.optLong("fetchedAt") < ENT_REFRESH_MIN_MS
        ) {
            val view = env.optJSONObject("view")
            if (view == null || view.optString("tier") != "pro" || view.isNull("expiresAt")) return
            val expiresAt = view.optLong("expiresAt")
            if (expiresAt > System.currentTimeMillis() || env.optLong("fetchedAt") >= expiresAt) return
        }
        if (refreshing) return
        refreshing = true
        val startedAt = System.currentTimeMillis()
        thread {
            try {
                // If storeEntitlement ran after startedAt, its data is newer, and the fetch is
                // skipped.
                if (lastSyncMillis <= startedAt) syncEntitlement(ctx, true)
            } finally {
                refreshing = false
            }
        }
    }

    fun cachedView(ctx: Context): JSONObject? = getValidEntitlement(ctx)?.optJSONObject("view")

    private fun getValidEntitlement(ctx: Context): JSONObject? {
        val env = loadCachedEntitlement(ctx) ?: return null
        val token = AuthSession.getJwt(ctx) ?: return null
        if (token.isEmpty()) return null
        if (env.optString("tokenFingerprint") != tokenFingerprint(token)) return null
        return env
    }

    private fun loadCachedEntitlement(ctx: Context): JSONObject? {
        // Double-checked loading reads the file at most once. After that, persistEntitlement
        // updates the in-memory copy directly.
        if (!cacheLoaded) synchronized(this) {
            if (!cacheLoaded) {
                cachedEntitlement = try {
                    val f = File(ctx.filesDir, ENTITLEMENT_CACHE_FILE)
                    if (f.exists()) JSONObject(f.readText(Charsets.UTF_8)) else null
                } catch (_: Exception) {
                    null
                }
                cacheLoaded = true
            }
        }
        return cachedEntitlement
    }

    @JvmStatic fun persistEntitlement(ctx: Context, env: JSONObject?) {
        val previous = loadCachedEntitlement(ctx)
        // wasActive reads the previous envelope without the fingerprint check, while nowActive
        // uses isProActive, which applies it.
        val wasActive: Boolean = previous?.let { e ->
            val view = e.optJSONObject("view") ?: return@let false
            if (view.optString("tier") != "pro") return@let false
            val exp = if (view.isNull("expiresAt")) null else view.optLong("expiresAt")
            exp == null || exp > System.currentTimeMillis()
        } ?: false
        cachedEntitlement = env
        cacheLoaded = true
        if (env != null) {
            try {
                // Widgets are refreshed only when an envelope is stored; any failure there is
                // ignored.
                WidgetRefreshScheduler.refreshAll(ctx)
            } catch (_: Throwable) {
            }
        }
        try {
            val f = File(ctx.filesDir, ENTITLEMENT_CACHE_FILE)
            // A null envelope deletes the cache file.
            if (env != null) f.writeText(env.toString()) else f.delete()
        } catch (_: Exception) {
        }
        val nowActive = isProActive(ctx)
        if (nowActive != wasActive) {
            try {
                // The callback receives the previous state.
                AppHelper.ConfirmDialogs.onProStatusChanged(ctx, wasActive)
            } catch (_: Throwable) {
            }
        }
        // Listeners run on the main looper; when no Handler could be created, they are skipped.
        if (entitlementListeners.isNotEmpty()) mainHandler?.post {
            for (l in entitlementListeners) l()
        }
    }

    @JvmStatic fun fetchEntitlement(token: String): Pair<Int, String?> {
        val url = URL(BundleUpdater.getBaseUrl() + "/me/entitlement")
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = 5000
        conn.readTimeout = 8000
        conn.setRequestProperty("authorization", "Bearer $token")
        try {
            val code = conn.responseCode
            // The error stream is read for non-2xx codes, so a 401 body can be checked for
            // revocation. A read failure gives null text but keeps the code.
            val text = runCatching {
                (if (code in 200..299) conn.inputStream else conn.errorStream)?.let { BufferedReader(InputStreamReader(it, Charsets.UTF_8)).readText() }
            }.getOrNull()
            return code to text
        } finally {
            conn.disconnect()
        }
    }

    // Pro 状态变更监听
    val entitlementListeners = CopyOnWriteArrayList<() -> Unit>()

    /**
     * Creating the Handler can fail where no main Looper is available, leaving null.
     */
    private val mainHandler: Handler? by lazy { runCatching { Handler(Looper.getMainLooper()) }.getOrNull() }

    @Volatile private var cachedEntitlement: JSONObject? = null
    @Volatile private var cacheLoaded = false
    /**
     * Set while a refreshIfStale sync thread is running.
     */
    @JvmField @Volatile var refreshing = false
    @JvmField @Volatile var lastSyncMillis = 0L
}

private const val ENTITLEMENT_CACHE_FILE = "entitlement.json"

/**
 * 12 hours, which is 43,200,000 ms.
 */
private const val ENT_REFRESH_MIN_MS = 12L * 60 * 60 * 1000
