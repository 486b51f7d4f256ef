/*
 * Runs one of four actions, chosen by kind, each time the object is invoked as a plain function.
 * Kind 0 first restores the signed-in user from the cached profile, but only when that profile
 * belongs to the token's subject. It then asks the server's /auth/me for a fresh profile. On a 401
 * it either ends a revoked session, refreshes the token, or clears the session. Kinds 1 and 2 cast
 * the context to the activity they need and pass key and bundle on, and any other kind opens a
 * page's share preview through showPage.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.util.Log
import android.widget.FrameLayout
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * kind picks the action: 0 refreshes the account profile with key as token, 1 installs, 2 opens a form
 * page's menu sheet, any other value shares a page. The secondary constructor passes 3. bundle means
 * something different for each kind.
 */
class ActionTask2(val context: Context, val key: Any?, val bundle: Boolean, val kind: Int) : () -> Unit {

    /**
     * Kind 3 falls to the else branch, so key is the page link and bundle becomes the dark flag of
     * the share preview.
     */
    constructor(c: XPageHostActivity, bundle: Boolean, key: String) : this(c, key, bundle, 3)

    override fun invoke() {
        when (kind) {
            0 -> {
                val token = key as String
                // 先用本地缓存的资料填充，再向服务器拉取最新资料
                if (AuthSession.authState == null) {
                    // Prefs are read under AuthSession.lock, the same lock the 200 branch holds
                    // when it writes the profile, so this read never overlaps that write.
                    val cached = synchronized(AuthSession.lock) {
                        AuthSession.getPrefs(context)?.getString("profile", null)
                    }
                    if (cached != null) {
                        val json = runCatching { JSONObject(cached) }.getOrNull()
                        if (json != null) {
                            val sub = json.optString("sub")
                            // The cache is used only for the token's own user: a token whose
                            // payload holds sub "u1" accepts a cached profile with sub "u1". An
                            // unreadable token makes tokenSubject null, so nothing is restored.
                            if (sub.isNotEmpty() && json.optString("sub") == tokenSubject(token)) {
                                AuthSession.authState = User(
                                    json.optString("sub"),
                                    json.optString("email").ifEmpty { null },
                                    json.optString("login").ifEmpty { null },
                                    json.optString("displayName").ifEmpty { null },
                                    json.optString("avatarUrl").ifEmpty { null },
                                    json.optString("provider").ifEmpty { null },
                                    json.optString("nickname").ifEmpty { null },
                                    json.optBoolean("canPublish", true),
                                    AuthSession.parseIdentities(json)
                                )
                                // Listeners are notified through a Handler on the context's main
                                // looper rather than on the calling thread.
                                Handler(context.mainLooper).post { AuthSession.notifyListeners() }
                            }
                        }
                    }
                }
                try {
                    val connection = URL(BundleUpdater.getBaseUrl() + "/auth/me").openConnection() as HttpURLConnection
                    connection.connectTimeout = 5000
                    connection.readTimeout = 8000
                    connection.setRequestProperty("authorization", "Bearer $token")
                    // Reading responseCode sends the request and blocks until the status arrives,
                    // or throws after the 5 s connect or 8 s read timeout, which the outer catch
                    // absorbs.
                    val responseCode = connection.responseCode
                    if (responseCode == 401) {
                        // The 401 body comes from errorStream and falls back to an empty string,
                        // so isSessionRevoked always gets text.
                        val body = runCatching { connection.errorStream?.let { it.bufferedReader().readText() } }.getOrNull() ?: ""
                        connection.disconnect()
                        if (AuthSession.isSessionRevoked(body)) {
                            AuthSession.handleRevokedSession(context)
                        } else {
                            // 仅在允许时尝试刷新令牌
                            val result = if (bundle) AuthSession.refreshSession(context) else ResultCode.REJECTED
                            // After a successful refresh the profile is fetched again. A failed
                            // refresh clears the session only when a refresh token exists and the
                            // failure is not TRANSIENT, so a passing network error keeps the user
                            // signed in.
                            if (result == ResultCode.OK) {
                                AuthSession.refreshProfile(context, false)
                            } else if (AuthSession.getRefreshToken(context) != null && result != ResultCode.TRANSIENT) {
                                AuthSession.clearSession(context)
                                AuthSession.authState = null
                                AuthSession.syncAuthState(context)
                            }
                        }
                    } else {
                        try {
                        // Only 200 updates state; any other non-401 status just disconnects in the
                        // finally and keeps the current profile.
                        if (responseCode == 200) {
                            val text = connection.inputStream.bufferedReader().readText()
                            val json = JSONObject(text)
                            // The raw response becomes the cached profile that the restore step at
                            // the top reads back on a later run.
                            AuthSession.profileLoaded = true
                            synchronized(AuthSession.lock) {
                                AuthSession.getPrefs(context)?.edit()?.putString("profile", text)?.apply()
                            }
                            AuthSession.authState = User(
                                json.optString("sub"),
                                json.optString("email").ifEmpty { null },
                                json.optString("login").ifEmpty { null },
                                json.optString("displayName").ifEmpty { null },
                                json.optString("avatarUrl").ifEmpty { null },
                                json.optString("provider").ifEmpty { null },
                                json.optString("nickname").ifEmpty { null },
                                json.optBoolean("canPublish", true),
                                AuthSession.parseIdentities(json)
                            )
                            // The subject is logged only in debuggable builds.
                            if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                                Log.i("XBSYNC", "/auth/me sub=" + json.optString("sub"))
                            }
                            // State is synced before SyncManager.startSession, so a sync session
                            // starts only after a profile has loaded.
                            AuthSession.syncAuthState(context)
                            SyncManager.startSession()
                        }
                        } finally {
                            connection.disconnect()
                        }
                    }
                } catch (e: Exception) {
                    // 网络或解析失败时保持现有资料不变
                }
            }
            // Each cast throws ClassCastException out of invoke if the context is not the activity
            // this kind expects; the same holds for kinds 2 and 3.
            1 -> (context as InstallActivity).startAdopt(key as BundleMeta2, bundle)
            2 -> {
                val activity = context as XFormPageActivity
                // Falls back to the window content view; if both are null, no menu opens.
                val layout = activity.rootLayout ?: activity.findViewById<FrameLayout>(android.R.id.content)
                if (layout != null) {
                    val pageKey = key as String
                    val url = "numable://" + pageKey + "/page"
                    // The page's menu sheet: its close item closes the page (FormPageAction 3), and
                    // activeDialog is cleared when the sheet goes (FormPageAction 4).
                    activity.activeDialog = AppHelper.openForm(
                        activity, pageKey, bundle, layout, url, null,
                        FormPageAction(activity, 3),
                        FormPageAction(activity, 4)
                    )
                }
            }
            else -> {
                val activity = context as XPageHostActivity
                showPage(activity, activity.bundleId, bundle, key as String)
            }
        }
    }
}

/**
 * The share of a page (its menu's "share"): the share preview of the page's bundle (its card and
 * its widgets, AppHelper.buildSharePreview) with the page link as the text to share.
 */
private fun showPage(activity: XPageHostActivity, bundleId: String, dark: Boolean, link: String) {
    val spec = formconfig.view.EvalContext()
    // A bundle missing from BundleRepo yields an empty page list, but the preview still opens with
    // the link as its text.
    spec.pages = BundleRepo.findBundle(bundleId)?.let { AppHelper.buildSharePreview(activity, it, dark) } ?: emptyList<SharePage>()
    spec.text = link
    ThemeSettings.openSharePreview(activity, spec)
}

/** The "sub" claim of a JWT's payload, or null when the token can't be read. */
private fun tokenSubject(token: String): String? = runCatching {
    // A token with no second dot-separated part throws here, and bad Base64 or JSON throws below;
    // runCatching turns each case into null. The payload is decoded as URL-safe Base64 without
    // padding or wrapping, as JWT segments are encoded.
    val payload = token.split('.')[1]
    JSONObject(String(android.util.Base64.decode(payload, android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP or android.util.Base64.NO_PADDING), Charsets.UTF_8)).optString("sub").ifEmpty { null }
}.getOrNull()
