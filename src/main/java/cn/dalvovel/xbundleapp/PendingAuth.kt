package cn.dalvovel.xbundleapp

/**
 * The OAuth authorization in flight, kept in memory by [OAuthClient.pendingAuth] until the
 * exampleapp://app/oauth-callback redirect brings its code back: the state sent to the
 * authorize URL, the PKCE verifier, the preset (provider) and where the tokens go (target: a
 * [SlotHolder] for a new credential bound to that slot, a [CredentialId] for reconnecting a
 * stored one).
 */
data class PendingAuth(
    val state: String,
    val verifier: String,
    val provider: CredentialPreset,
    val target: ThemeColors,
)
