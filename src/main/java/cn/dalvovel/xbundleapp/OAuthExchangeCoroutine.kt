/*
 * Exchanges an OAuth code for tokens with the pending provider and verifier. For a slot target it
 * creates and binds a new oauth2 credential, and for a credential id it replaces that credential's
 * tokens. Any throw is logged and yields false, which is then handed to ThemeColors.apply on the
 * main thread.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OAuthExchangeCoroutine(
    private val holder: PendingAuth,
    private val accountId: String,
    private val context: Context,
) {
    suspend fun invokeSuspend() {
        val ok =
            runCatching {
                val tokens = OAuthClient.exchangeCode(holder.provider, accountId, holder.verifier)
                when (val dst = holder.target) {
                    is SlotHolder -> {
                        // If the declaration lists no hosts, the provider's default hosts are stored.
                        val stored = dst.slot.declaration.hosts.ifEmpty { holder.provider.defaultHosts }
                        val entry = CredentialStore.createEntry("oauth2", dst.slot.declaration.localize(WidgetHelpers.resolveLocaleTag(context)), stored, tokens.encode(), holder.provider.presetId, emptyMap<String, String>())
                        CredentialStore.bindCredential(dst.slot.bundleId, dst.slot.declaration.id, entry.credId)
                    }
                    is CredentialId -> {
                        // The tail keeps the access token's last four characters, or an empty
                        // string when there is no access token.
                        CredentialStore.updateTail(dst.credentialId, tokens.encode(), tokens.access.orEmpty().takeLast(4))
                        CredentialStore.revalidate(dst.credentialId)
                    }
                }
            }.onFailure { Log.w("XBCRED", "oauth exchange failed") }.isSuccess
        // This runs after success and failure alike.
        withContext(Dispatchers.Main) { ThemeColors.apply(ok, context) }
    }
}
