/*
 * Wraps one token exchange as a suspendable job: run increments the shared request counter, then
 * passes its fields to exchangeToken and sends a null os as an empty string.
 */
package cn.dalvovel.xbundleapp

class BundleLoadJob(
    private val instance: CredentialPreset,
    private val request: TokenRequest,
    private val flowParams: Map<*, *>,
    private val os: String?,
    private val deps: Double,
) {
    suspend fun run(): Any? {
        ServiceAccountTokenProvider.requestCounter.incrementAndGet()
        return ServiceAccountTokenProvider.exchangeToken(instance, request, flowParams as Map<String, Any>, os.orEmpty(), deps)
    }
}
