package cn.dalvovel.xbundleapp

/**
 * One stored credential (credentials.json `entries`). The secret itself lives in its own vault
 * file; maskTail is the shown tail of it, createdAt is in seconds, rev counts secret updates and
 * invalid marks a credential the service rejected (cleared by revalidate).
 */
data class CredentialEntry(
    val credId: String,
    var type: String,
    var label: String,
    var hosts: List<String>,
    var maskTail: String,
    val createdAt: Double,
    var preset: String?,
    var fields: Map<String, String>?,
    var invalid: Boolean? = null,
    var rev: Int? = null,
)
