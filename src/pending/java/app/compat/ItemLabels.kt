package app.compat

/** Timeouts of the action flow's HTTP requests. */
object ItemLabels {
    /** The request's timeout (seconds) in ms, or the pool's default (ms) when it has none. */
    @JvmStatic
    fun resolveTimeout(timeoutSeconds: Double?, defaultMillis: Long): Double =
        timeoutSeconds?.takeIf { it > 0.0 && it.isFinite() }?.times(1000.0) ?: defaultMillis.toDouble()
}
