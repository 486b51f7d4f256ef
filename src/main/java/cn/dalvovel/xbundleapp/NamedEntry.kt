package cn.dalvovel.xbundleapp

/**
 * A credential as the sync snapshot publishes it: its metadata, createdAt in ms and, when secrets
 * sync, the keyed fingerprint of its secret ([secretFp]).
 */
data class NamedEntry(
    val credId: String,
    val type: String,
    val preset: String?,
    val label: String,
    val hosts: List<String>,
    val attributes: Map<String, String>,
    val createdAt: Long,
    val secretFp: String?,
)
