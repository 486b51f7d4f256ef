package cn.dalvovel.xbundleapp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The page bridge's `credentialState`: the state of the credential bound to the page bundle's
 * declaration [declId], answered under [callbackId] as `{state, fp}` like the flows'
 * credential.state. The store is read off the main thread; a failure answers code -7.
 */
class FetchStateCoroutine(
    private val activity: PageActivity,
    private val declId: String,
    private val callbackId: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val response = try {
            val status = withContext(Dispatchers.IO) { CredentialStatusResolver().resolveStatus(activity.bundleId, declId) }
            PageActivity.buildResponse(mapOf("state" to status.state.value, "fp" to status.fingerprint))
        } catch (e: Exception) {
            mapOf("code" to -7, "msg" to (e.message ?: "err"), "data" to null)
        }
        activity.sendResult(callbackId, response)
    }
}
