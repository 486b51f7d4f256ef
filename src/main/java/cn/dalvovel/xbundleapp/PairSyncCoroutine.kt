package cn.dalvovel.xbundleapp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Polls for the pairing box until it arrives or the pairing expires, unwraps
 * it with a key derived from the pairing secret, and hands the result to the
 * callback through SyncManager while the scope is still active.
 * A 425 status is retried after 2 seconds, other errors after 3 seconds.
 */
suspend fun CoroutineScope.pairSyncCoroutine(
    expiresAt: Long,
    pairCode: String,
    secret: ByteArray,
    callback: (Result<Any?>) -> Unit,
) {
    // Every exit from this labelled block yields one Result, so the callback fires at most once.
    val result: Result<Any?> = run poll@{
        val client = SyncManager.session?.api
            ?: return@poll Result.failure<Any?>(ArchiveException("sync_not_logged_in"))
        while (isActive && System.currentTimeMillis() < expiresAt) {
            val envelope = try {
                client.fetchPairBox(pairCode)
            } catch (error: CodedException) {
                // HTTP 425 (Too Early) means the box is not there yet, so polling continues.
                if (error.status == 425) {
                    delay(2_000)
                    continue
                }
                return@poll Result.failure<Any?>(error)
            } catch (_: Exception) {
                delay(3_000)
                continue
            }
            // A decrypt failure is returned at once rather than retried.
            return@poll runCatching {
                val wrapKey = CryptoUtil.hkdf(
                    secret,
                    CryptoUtil.utf8Bytes("numable-pair-v1"),
                    CryptoUtil.utf8Bytes("wrap"),
                )
                // The pair code is passed as associated data, so the box only opens for this code.
                CryptoUtil.aesGcmDecrypt(wrapKey, CryptoUtil.base64UrlDecode(envelope), CryptoUtil.utf8Bytes(pairCode))
            }
        }
        Result.failure<Any?>(ArchiveException("sync_pair_expired"))
    }
    // A cancelled scope posts nothing.
    if (isActive) {
        SyncManager.postToMain { callback(result) }
    }
}
