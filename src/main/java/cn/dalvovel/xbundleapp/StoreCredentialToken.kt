package cn.dalvovel.xbundleapp

/**
 * Refreshes the OAuth token for [accountId], then stores the encoded blob together with a short
 * part of the access token under [credId].
 */
suspend fun storeCredentialToken(store: CredentialPreset, accountId: String, credId: String): OAuthTokenBlob {
    // The refresh must finish first; only the refreshed blob is stored.
    val blob = OAuthClient.refreshToken(store, accountId)
    // A null access token is passed on as an empty string.
    CredentialStore.updateTail(credId, blob.encode(), U4.r_2.d1(4, blob.access ?: ""))
    return blob
}
