/*
 * Packs five background jobs into one function object. Each secondary constructor fixes a kind
 * code and stores its arguments in the generic host, key, extra, retry and listener slots, and
 * invoke() casts them back and calls the matching private method. Kinds 0 and 4 POST to the base
 * URL from BundleUpdater with a bearer token, and kind 1 posts a WeChat code through AuthSession.
 * Kind 2 reconciles stored pay orders and posts the result on the WechatPayManager handler, and
 * kind 3 chooses how to start a credential authorization.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import android.os.Handler
import android.util.Log
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** Consolidated delete-account, link-WeChat, order reconcile, credential and trial tasks. */
class AccountActionTask private constructor(
    private val kind: Int,
    private val host: Any?,
    private val key: Any?,
    private val extra: Any?,
    private val retry: Boolean,
    private val listener: Any?
) : () -> Unit {
    override fun invoke() {
        // These casts only work because each secondary constructor puts its arguments into the
        // slots in the order used here; a slot mismatch throws ClassCastException.
        when (kind) {
            0 -> deleteAccount(host as Context, key as String, retry, extra as DeleteResultHandler, listener as L4.l_2)
            1 -> linkWechat(key as String, extra as String?, retry, host as Context, listener as NameStatusMapper)
            2 -> reconcileOrders(key as String?, extra as Function1<*, *>?, host as Context, listener as String, retry)
            3 -> startCredential(host as CredentialSheet, extra as CredentialEntry?, retry, listener as Slot, key as CredentialPreset)
            else -> requestTrial(key as String, listener as ProStatusHandler, host as Context, retry, extra as (ServiceState) -> Unit)
        }
    }

    constructor(relogin: Boolean, ctx: Context, cb: DeleteResultHandler, dispatcher: L4.l_2, jwt: String) : this(0, ctx, jwt, cb, relogin, dispatcher)
    constructor(code: String, jwt: String?, relogin: Boolean, ctx: Context, cb: NameStatusMapper) : this(1, ctx, code, jwt, relogin, cb)
    /**
     * The listener slot holds the callback string here, and ownerAsFree travels in the retry slot.
     */
    constructor(orderId: String?, dispatcher: Function1<*, *>?, ctx: Context, callback: String, ownerAsFree: Boolean) : this(2, ctx, orderId, dispatcher, ownerAsFree, callback)
    constructor(sheet: CredentialSheet, entry: CredentialEntry?, reauth: Boolean, preset: CredentialPreset, slot: Slot) : this(3, sheet, preset, entry, reauth, slot)
    constructor(ctx: Context, jwt: String, dispatcher: (ServiceState) -> Unit, relogin: Boolean, cb: ProStatusHandler) : this(4, ctx, jwt, dispatcher, relogin, cb)

    private fun deleteAccount(
        ctx: Context,
        jwt: String,
        relogin: Boolean,
        cb: DeleteResultHandler,
        dispatcher: L4.l_2
    ) {
        // The response code is read before disconnecting; any connection or IO exception reports
        // false and skips the rest.
        val code = try {
            val conn =
                (URL("${BundleUpdater.getBaseUrl()}/auth/me/delete").openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    connectTimeout = 5000
                    readTimeout = 8000
                    setRequestProperty("authorization", "Bearer $jwt")
                }
            conn.responseCode.also { conn.disconnect() }
        } catch (e: Exception) {
            dispatcher.g(false); return
        }

        try {
            // With relogin set, a 401 hands the work to AuthSession.runAuthorizedAction, passing
            // false, if the user is still signed in; otherwise the dispatcher hears false.
            if (code == 401 && relogin) {
                if (!AuthSession.isSignedIn(ctx)) dispatcher.g(false)
                else AuthSession.runAuthorizedAction(ctx, false, cb)
                return
            }
            if (code != 200) {
                dispatcher.g(false)
                return
            }

            // Session teardown is posted to the main looper, but g(true) runs at once on this
            // thread, so the success report can arrive before the teardown.
            Handler(ctx.mainLooper).post { AuthSession.handleRevokedSession(ctx) }
            dispatcher.g(true)
        } catch (e: Exception) {
            dispatcher.g(false)
        }
    }

    private fun linkWechat(code: String, jwt: String?, relogin: Boolean, ctx: Context, cb: NameStatusMapper) {
        val (status, body) = AuthSession.postJson(
            path = "/auth/link/wechat",
            token = jwt,
            body = org.json.JSONObject().put("code", code)
        )

        // Retry once, with relogin disabled.
        if (status == 401 && relogin && AuthSession.isSignedIn(ctx)) {
            AuthSession.signInWithCode(ctx, code, false, cb)
            return
        }

        // Every response that is not a retried 401 is classified here; identities are applied only
        // on OK, and the callback is always posted to the main thread.
        val result = AuthSession.classifyResponse(status, body)
        if (result == RegisterResult.OK) AuthSession.applyIdentities(body, "wechat", null)
        Handler(ctx.mainLooper).post { cb(result) }
    }

    private fun reconcileOrders(
        orderId: String?,
        dispatcher: Function1<*, *>?,
        ctx: Context,
        callback: String,
        ownerAsFree: Boolean
    ) {
        // These defaults are what the finally block reports if an exception interrupts before they
        // are set.
        var granted = false
        var failed = false
        var taken = false
        try {
            // The stored order JSON for this callback is read while holding the WechatPayManager
            // monitor.
            val orders = synchronized(WechatPayManager) { WechatPayManager.loadOrderJson(ctx, callback) }
            Log.i("WeChatPay", "reconcile_loaded count=" + orders.length())
            val result = PayReconciler.reconcile(
                orders.keys().asSequence().toList(),
                { id -> orders.optLong(id) },
                WeChatOrderAction(0, ctx, callback),
                { EntitlementManager.syncEntitlement(ctx, true) },
                WeChatOrderAction(1, ctx, callback)
            )
            granted = result.paidOrders.isNotEmpty()
            failed = result.hadError
            // True only when the caller's own orderId is among the paid orders; a null orderId
            // gives false.
            taken = orderId in result.paidOrders
            // When a dispatcher is waiting and no order was paid, a fresh entitlement sync decides
            // granted by whether the tier is "pro".
            if (dispatcher != null && !granted) {
                granted = EntitlementManager.syncEntitlement(ctx, true)
                    ?.optString("tier") == "pro"
            }
        } catch (e: Exception) {
            failed = true
        } finally {
            // The running flag is cleared in finally, so an exception cannot leave reconciliation
            // marked as running; the result is then posted on the pay handler.
            WechatPayManager.reconcileRunning.set(false)
            WechatPayManager.getHandler().post {
                WechatPayManager.dispatchPayResult(ctx, callback, dispatcher as ((RestoreOutcome) -> Unit)?, orderId, taken, ownerAsFree, failed, granted)
            }
        }
    }

    private fun startCredential(
        sheet: CredentialSheet,
        entry: CredentialEntry?,
        reauth: Boolean,
        slot: Slot,
        preset: CredentialPreset
    ) {
        sheet.dismiss()
        val ctx = sheet.activity
        // An existing entry that is invalid, or a forced reauth, reauthorizes that credential id;
        // otherwise a signed-out user is sent to login and a signed-in user authorizes the slot.
        when {
            entry != null && (entry.invalid == true || reauth) -> OAuthClient.startAuthorization(
                ctx,
                preset,
                CredentialId(entry.credId)
            )

            !AppHelper.isSignedIn(ctx) -> AppHelper.ensureLogin(ctx, "credentials", 4)
            else -> OAuthClient.startAuthorization(ctx, preset, SlotHolder(slot))
        }
    }

    private fun requestTrial(jwt: String, cb: ProStatusHandler, ctx: Context, relogin: Boolean, dispatcher: (ServiceState) -> Unit) {
        val outcome = try {
            val conn = (URL("${BundleUpdater.getBaseUrl()}/me/trial")
                .openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 5000
                readTimeout = 8000
                doOutput = true
                setRequestProperty("content-type", "application/json")
                setRequestProperty("authorization", "Bearer $jwt")
            }
            // The empty JSON object is the request body.
            conn.outputStream.use { it.write("{}".toByteArray()) }
            when (conn.responseCode) {
                200 -> {
                    val json = JSONObject(conn.inputStream.bufferedReader().readText())
                    conn.disconnect()
                    // If the stored JWT changed while the request ran, the result counts as FAILED
                    // and the reply is not persisted under the other session.
                    if (AuthSession.getJwt(ctx) != jwt) ServiceState.FAILED
                    else {
                        // trialEligible is set to false in the saved entitlement.
                        EntitlementManager.persistEntitlement(ctx, json.put("trialEligible", false))
                        ServiceState.STARTED
                    }
                }

                401 -> {
                    val body = runCatching { conn.errorStream?.bufferedReader()?.readText() }.getOrNull()
                    conn.disconnect()
                    if (AuthSession.isSessionRevoked(body)) {
                        AuthSession.handleRevokedSession(ctx)
                        ServiceState.FAILED
                    } else when {
                        // Null outcome = re-auth kicked off, stay silent. Otherwise notify.
                        relogin && AuthSession.isSignedIn(ctx) -> { EntitlementManager.fetchProTrial(ctx, false, cb); null }
                        else -> ServiceState.FAILED
                    }
                }

                // A 409 triggers an entitlement resync and reports UNAVAILABLE.
                409 -> {
                    conn.disconnect()
                    EntitlementManager.syncEntitlement(ctx, true)
                    ServiceState.UNAVAILABLE
                }

                else -> {
                    conn.disconnect()
                    ServiceState.FAILED
                }
            }
        } catch (e: Exception) {
            ServiceState.FAILED
        }

        // Any non-null outcome is delivered to the dispatcher on this background thread, not the
        // main thread.
        outcome?.let { dispatcher.invoke(it) }
    }
}
