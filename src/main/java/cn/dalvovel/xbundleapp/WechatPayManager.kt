/*
 * Tracks one in-flight WeChat Pay purchase through shared mutable fields and turns payment results
 * into PurchaseStatus and RestoreOutcome callbacks. A purchase is registered by setting
 * pendingCallback, pendingOrderId and pendingUserId. dispatchPayResult matches an incoming result
 * by order ID and fires that callback through completeCallback, which clears all three fields
 * first. request makes the HTTP call to the pay/wechat endpoint and rejects any result whose auth
 * session changed during the call. reconcileOrders uses reconcileRunning to keep reconciles from
 * overlapping, and re-posts busy calls on the main-thread handler.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

object WechatPayManager {

    /**
     * Pending state is cleared before the callback runs, so a callback that starts a new purchase
     * keeps its new state. A repeated call invokes nothing because pendingCallback is already
     * null.
     */
    @JvmStatic fun completeCallback(result: PurchaseStatus) {
        val callback = pendingCallback
        pendingCallback = null
        pendingOrderId = null
        pendingUserId = null
        callback?.invoke(result)
    }

    /**
     * Created on first use; anything posted through it runs on the main (UI) thread.
     */
    private val _handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * reconcileOrders claims this flag with compareAndSet; while it is set, new reconciles are
     * deferred or dropped.
     */
    @JvmField val reconcileRunning = AtomicBoolean(false)
    @JvmField var dirty = false
    @JvmField var pendingCallback: ((PurchaseStatus) -> Unit)? = null
    @JvmField var pendingOrderId: String? = null
    @JvmField var pendingUserId: String? = null

    fun dispatchPayResult(
        context: Context,
        accountSessionKey: String,
        callback: ((RestoreOutcome) -> Unit)?,
        orderId: String?,
        paymentSucceeded: Boolean,
        paymentCancelled: Boolean,
        accountRenewalPending: Boolean,
        accountRenewed: Boolean,
    ) {
        // A mismatch between the caller's session key and the current auth header ends handling
        // here. The pending purchase gets NEEDS_LOGIN only if it belongs to that same session key,
        // and the restore callback also gets NEEDS_LOGIN.
        val sessionChanged = AuthSession.getAuthHeader(context) != accountSessionKey
        if (sessionChanged) {
            if (pendingUserId == accountSessionKey) {
                completeCallback(PurchaseStatus.NEEDS_LOGIN)
            }
            callback?.invoke(RestoreOutcome.NEEDS_LOGIN)
            return
        }
        // Only the currently pending order receives a purchase result; a null or unrelated orderId
        // goes straight to the restore outcome. Precedence is success, then cancel, then pending:
        // succeeded=false, cancelled=false, renewalPending=true gives PENDING.
        if (orderId != null && orderId == pendingOrderId) {
            val purchaseResult = when {
                paymentSucceeded -> PurchaseStatus.PURCHASED
                paymentCancelled -> PurchaseStatus.CANCELLED
                accountRenewalPending -> PurchaseStatus.PENDING
                else -> PurchaseStatus.FAILED
            }
            completeCallback(purchaseResult)
        }
        // The restore outcome is reported whether or not an order matched.
        val restoreOutcome = when {
            accountRenewed -> RestoreOutcome.RESTORED
            accountRenewalPending -> RestoreOutcome.DEFERRED
            else -> RestoreOutcome.NOTHING
        }
        callback?.invoke(restoreOutcome)
    }

    @JvmStatic fun getHandler() = _handler

    @JvmStatic fun loadOrderJson(context: Context, orderId: String): JSONObject {
        val orderPrefs = context.getSharedPreferences("wechat-pay-orders", Context.MODE_PRIVATE)
        // Orders are stored as JSON text keyed by order ID, and a missing entry yields an empty
        // JSONObject.
        return JSONObject(orderPrefs.getString(orderId, "{}") ?: "{}")
    }

    /**
     * A null sessionAtStart makes an unauthenticated call with no bearer token. A non-null value
     * pins the call to that session, and a header change before or after the call is thrown as
     * ErrorCodeException(401).
     */
    @JvmStatic fun request(
        context: Context,
        orderId: String,
        requestBody: JSONObject? = null,
        sessionAtStart: String?,
        allowRefresh: Boolean = true,
    ): JSONObject {
        if (sessionAtStart != null && AuthSession.getAuthHeader(context) != sessionAtStart) {
            throw ErrorCodeException(401)
        }
        // A session without a stored JWT is treated as logged out.
        val token = sessionAtStart?.let {
            AuthSession.getJwt(context) ?: throw ErrorCodeException(401)
        }
        val baseUrl = BundleUpdater.getBaseUrl()
        val apiUrl = "$baseUrl/pay/wechat/$orderId"
        val apiConnection = (URL(apiUrl).openConnection() as HttpURLConnection).apply {
            connectTimeout = 5000
            readTimeout = 8000
            if (token != null) {
                setRequestProperty("authorization", "Bearer $token")
            }
            // A body switches the request to POST; without one, HttpURLConnection sends GET.
            if (requestBody != null) {
                requestMethod = "POST"
                doOutput = true
                setRequestProperty("content-type", "application/json")
            }
        }
        val responseCode: Int
        val responseBody: String
        try {
            if (requestBody != null) {
                apiConnection.getOutputStream().use { outputStream ->
                    outputStream.write(requestBody.toString().toByteArray())
                }
            }
            responseCode = apiConnection.getResponseCode()
            // Non-2xx bodies come from errorStream, which can be null, and a missing body becomes
            // the text of an empty object.
            val responseInputStream = if (responseCode in 200..299) {
                apiConnection.inputStream
            } else {
                apiConnection.errorStream
            }
            responseBody = responseInputStream?.bufferedReader()?.use { it.readText() } ?: "{}"
        } finally {
            apiConnection.disconnect()
        }
        // A revoked session is handed to handleRevokedSession. Otherwise the request is retried
        // once with allowRefresh false, so a second 401 cannot loop. This retry needs the session
        // to still be current, ensureValidSession to return true and the header to be unchanged
        // afterwards.
        if (responseCode == 401 && sessionAtStart != null && allowRefresh) {
            val isRevoked = AuthSession.isSessionRevoked(responseBody)
            if (isRevoked) {
                AuthSession.handleRevokedSession(context)
            } else {
                val stillCurrent = AuthSession.getAuthHeader(context) == sessionAtStart
                if (stillCurrent && AuthSession.ensureValidSession(context)) {
                    val sessionChanged = AuthSession.getAuthHeader(context) == sessionAtStart
                    if (sessionChanged) {
                        return request(context, orderId, requestBody, sessionAtStart, false)
                    }
                }
            }
        }
        val isSuccess = responseCode in 200..299
        // A 2xx response counts only if the session is unchanged; a 2xx after a session change
        // throws 401. Otherwise the HTTP status is thrown, so a 500 with the same session throws
        // 500.
        if (isSuccess && (sessionAtStart == null ||
                AuthSession.getAuthHeader(context) == sessionAtStart)) {
            return JSONObject(responseBody)
        } else {
            val effectiveCode = when {
                sessionAtStart != null && 
                AuthSession.getAuthHeader(context) != sessionAtStart -> 401
                else -> responseCode
            }
            throw ErrorCodeException(effectiveCode)
        }
    }

    fun reconcileOrders(ctx: Context, force: Boolean = false, callback: ((RestoreOutcome) -> Unit)? = null) {
        // Without privacy consent nothing runs and the callback is never invoked.
        if (WidgetHelpers.needsPrivacyConsent(ctx)) return
        
        val authHeader = AuthSession.getAuthHeader(ctx)
        // In this branch the callback receives NEEDS_LOGIN later, on the main thread.
        if (authHeader == null) {
            getHandler().post {
                callback?.invoke(RestoreOutcome.NEEDS_LOGIN)
            }
            return
        }
        
        // While another reconcile is running, forced or callback-bearing calls are retried through
        // ActionRunnable after 500 ms. Plain unforced calls are dropped.
        if (!reconcileRunning.compareAndSet(false, true)) {
            if (callback != null || force) {
                val delayedRunnable = ActionRunnable(ctx, force, callback)
                getHandler().postDelayed(delayedRunnable, 500)
            }
            return
        }
        
        // The pending order ID is read once here and passed to the task along with the session
        // header.
        val orderToReconcile = pendingOrderId
        com.bumptech.glide.d_2.B0(23, AccountActionTask(orderToReconcile, callback, ctx, authHeader, force), "wx-reconcile")
    }
}
