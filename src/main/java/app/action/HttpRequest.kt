package app.action

/**
 * One HTTP request of the action flow: url, method, query params (added to the url), headers, body
 * bytes with their content type, timeout in seconds (null: the pool's default) and the credential
 * to inject.
 */
data class HttpRequest(
    val url: String,
    val method: String,
    val queryParameters: Map<String, Any?>?,
    val headers: Map<String, String>?,
    val body: ByteArray?,
    val contentType: String?,
    val timeoutSeconds: Double?,
    val credential: Any?,
)

/** A received response: status code, body bytes, charset named by Content-Type, and headers. */
class HttpResponse(
    val code: Int,
    val body: ByteArray,
    val charset: String?,
    val headers: Map<String?, List<String?>?>,
)

/** A request body: its bytes and content type, both absent for an empty body. */
class RequestBody(val bytes: ByteArray?, val contentType: String?)

object RequestUtils {
    /** The text, or null when it is null or blank. */
    @JvmStatic
    fun nullIfBlank(value: String?): String? = if (value.isNullOrBlank()) null else value

    /** A timeout param in seconds (number or numeric text); null when absent or not positive. */
    @JvmStatic
    fun parseTimeout(value: Any?): Double? {
        val seconds = when (value) {
            is Number -> value.toDouble()
            is String -> value.trim().toDoubleOrNull()
            else -> null
        }
        return seconds?.takeIf { it > 0.0 && it.isFinite() }
    }
}

/** Per-thread request settings of the flow's HTTP actions: request logging, and the tag that cancels a flow's requests together. */
object ThreadLocalHolder {
    @JvmField val flag: ThreadLocal<Boolean> = ThreadLocal.withInitial { false }

    @JvmField val tag: ThreadLocal<String?> = ThreadLocal()
}

/** A response body could not be read; [type] names the cause. */
class LinkResult(val type: String, message: String?) : Exception(message)
