package http

/**
 * A sync server response (formconfig.view.SyncClient.sendRequest): the body text, the status code,
 * and the raw bytes when the body was read as bytes (then [body] is "").
 */
class HttpResponse(
    @JvmField val body: String,
    @JvmField val status: Int,
    @JvmField val bytes: ByteArray?,
)
