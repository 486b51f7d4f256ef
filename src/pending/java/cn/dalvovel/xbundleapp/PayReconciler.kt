package cn.dalvovel.xbundleapp

import org.json.JSONObject

/**
 * Asks the server about each WeChat Pay order saved on this device: a paid order is handed to
 * onPaid and dropped, a closed, unknown or expired one is dropped, and one that cannot be checked
 * now is kept for the next run.
 */
object PayReconciler {
    class Result(val paidOrders: List<String>, val hadError: Boolean)

    fun reconcile(
        orderIds: List<String>,
        fetch: (String) -> JSONObject,
        remove: (String) -> Unit,
        onPaid: (JSONObject) -> Unit,
        expiresAt: (String) -> Long,
    ): Result {
        val paid = ArrayList<String>()
        var hadError = false
        for (orderId in orderIds) {
            try {
                val order = fetch(orderId)
                val status = order.optString("status")
                if (order.optBoolean("paid", false) || status == "SUCCESS") {
                    paid.add(orderId)
                    onPaid(order)
                    remove(orderId)
                } else if (status == "CLOSED" || status == "REVOKED" || status == "PAYERROR" || expiresAt(orderId) < System.currentTimeMillis()) {
                    remove(orderId)
                }
            } catch (e: ErrorCodeException) {
                // The server no longer knows the order; anything else is tried again later.
                if (e.code == 404) remove(orderId) else hadError = true
            } catch (e: Exception) {
                hadError = true
            }
        }
        return Result(paid, hadError)
    }
}
