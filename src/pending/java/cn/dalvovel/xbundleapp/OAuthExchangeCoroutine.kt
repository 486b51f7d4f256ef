package cn.dalvovel.xbundleapp

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Exchanges an OAuth code and stores the tokens for either one instance or a shared credential
 * key.
 */
internal class OAuthExchangeCoroutine(
    private val holder: InstallClickListenerHolder,
    private val accountId: String,
    private val context: Context,
) {
    suspend fun invokeSuspend() {
        val ok =
            runCatching {
                val tokens = OAuthClient.exchangeCode(holder.provider, accountId, holder.verifier)
                when (val dst = holder.target) {
                    is Scope.Instance -> {
                        // If the spec lists no scopes, the provider's default scopes are stored.
                        val stored = dst.spec.scopes.ifEmpty { holder.provider.defaultScopes }
                        val entry = CredentialStore.createEntry("oauth2", dst.spec.displayName(AppLocale.current(context)), stored, tokens.encode(), holder.provider.providerId, emptyMap())
                        CredentialStore.bindCredential(dst.instanceId, dst.spec.key, entry.credId)
                    }
                    is Scope.Shared -> {
                        // Only the last four characters of the access token are kept as a hint. A
                        // null token gives an empty hint.
                        CredentialStore.storeShared(dst.credKey, tokens.encode(), tokens.access.orEmpty().takeLast(4))
                        CredentialStore.notifyChanged(dst.credKey)
                    }
                }
            }.onFailure { Log.w("XBCRED", "oauth exchange failed") }.isSuccess
        // This runs on Main whether the exchange or storage failed or not. Any exception sets ok
        // to false.
        withContext(Dispatchers.Main) { ThemeColors.apply(ok, context) }
    }
}
