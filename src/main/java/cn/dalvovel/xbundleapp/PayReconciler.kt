package cn.dalvovel.xbundleapp

/**
 * Asks the server about each WeChat Pay order saved on this device: a paid order is handed to
 * onPaid and dropped, a closed or refunded one is dropped, a pending one is dropped once it has
 * expired, and one that cannot be checked now is kept for the next run.
 */
object PayReconciler {
    class Result(val paidOrders: List<String>, val hadError: Boolean)

    fun reconcile(
        orderIds: List<String>,
        expiresAt: (String) -> Long,
        fetchStatus: Function1<Any?, Any?>,
        onPaid: (String) -> Unit,
        remove: Function1<Any?, Any?>,
    ): Result {
        val paid = ArrayList<String>()
        var hadError = false
        for (orderId in orderIds) {
            try {
                when (fetchStatus(orderId)) {
                    "paid" -> {
                        paid.add(orderId)
                        onPaid(orderId)
                        remove(orderId)
                    }
                    "closed", "refunded" -> remove(orderId)
                    else -> if (expiresAt(orderId) in 1 until System.currentTimeMillis()) remove(orderId)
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
