package cn.dalvovel.xbundleapp

import com.google.gson.JsonElement
import java.util.Locale

/**
 * Credential types whose entries keep a secret in the vault: the key modes offered by the
 * credentials page, private keys ("jwt-assertion") and OAuth tokens ("oauth2").
 */
fun isSecretType(type: String?): Boolean =
    type != null && (type in XBCredentialsActivity.credentialModes || type == "jwt-assertion" || type == "oauth2")

/**
 * Rank of a sync record type (RenviNiaWidgetHelper.createRecord; unknown types rank 1): records
 * that others refer to (bundles, board order, boards, credentials) rank 0, records that refer to
 * them (bundle data, board items, credential secrets and bindings) rank 2.
 */
@JvmField
val typeRanks: Map<String, Int> = mapOf(
    "bundle" to 0, "boards" to 0, "board" to 0, "cred" to 0,
    "bdata" to 2, "item" to 2, "credsecret" to 2, "credbind" to 2
)

/** A record's source as a key of SyncConfig.sourceRanks: trimmed, lower case; blank gives null. */
fun normalizeSource(source: String?): String? =
    source?.trim()?.lowercase(Locale.ROOT)?.takeIf { it.isNotEmpty() }

/** Compact JSON text of an element. */
fun toJsonString(element: JsonElement): String = element.toString()
