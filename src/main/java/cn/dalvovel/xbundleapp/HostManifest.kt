package cn.dalvovel.xbundleapp

import java.io.File

/** Parses and merges a bundle's declared access surface. */
object HostManifest {
    val parser = com.google.gson.Gson()

    /**
     * Parse the bundle's declared access surface from its extracted directory.
     * Returns null when the manifest or any xJob file cannot be read or is not an object.
     */
    fun loadManifest(dir: File): AccessSurface? {
        val raw = try {
            parser.fromJson(File(dir, "manifest.json").readText(), Map::class.java) as? Map<String, Any?>
        } catch (_: Throwable) { null } ?: return null

        // tasks are enabled when any xJob file declares a task without an alert
        val xJobDir = File(dir, "xJob")
        var hasTasks = false
        if (xJobDir.exists()) {
            // Only ".xjob" files count; if the listing fails, or any of them is unreadable or not
            // an object, the whole manifest load returns null.
            val files = xJobDir.list()?.filter { it.endsWith(".xjob") } ?: return null
            for (f in files) {
                val spec = try {
                    parser.fromJson(File(xJobDir, f).readText(), Map::class.java) as? Map<String, Any?>
                } catch (_: Throwable) { null } ?: return null
                // A task paired with an alert does not enable tasks.
                if (spec["task"] is Map<*, *> && spec["alert"] !is Map<*, *>) hasTasks = true
            }
        }
        return AccessSurface(
            (raw["network"] as? List<*>)?.filterIsInstance<String>()?.let { ArrayList(it) },
            parseRules(raw["credentials"])?.let { ArrayList(it) },
            hasTasks,
        )
    }

    fun parseRules(value: Any?): MutableList<Credentials>? {
        val array = value as? List<*> ?: return null
        return array.mapNotNull { item ->
            val obj = item as? Map<*, *> ?: return@mapNotNull null
            val id = obj["id"] as? String ?: return@mapNotNull null
            // Entries without a string id are skipped; host entries are stringified, not filtered
            // by type.
            Credentials(id, (obj["hosts"] as? List<*>)?.map { it.toString() }?.let { ArrayList(it) })
        }.toMutableList()
    }

    /**
     * Returns what [incoming] declares beyond [open]: hosts and credentials that the
     * open set does not cover yet, and whether tasks become enabled.
     */
    fun mergeRules(open: AccessSurface, incoming: AccessSurface): AccessWideningConfig {
        val openedHosts = open.network.orEmpty().filterIsInstance<String>()
        val hosts = incoming.network.orEmpty().filterIsInstance<String>()
            .map(::normalizeHost)
            .filter { it.isNotEmpty() }
            .distinct()
            .filterNot { hostMatches(it, openedHosts) }

        // Credentials sharing an id pool their hosts, so one open entry covers the union.
        val openedCredentialHosts = mutableMapOf<String, List<String>>()
        for (credential in open.credentials.orEmpty().filterIsInstance<Credentials>()) {
            openedCredentialHosts[credential.id] =
                (openedCredentialHosts[credential.id] ?: listOf()) + credential.hosts.orEmpty().map { it.toString() }
        }
        val credentials = mutableListOf<String>()
        for (credential in incoming.credentials.orEmpty().filterIsInstance<Credentials>()) {
            if (credentials.contains(credential.id)) continue
            val alreadyOpen = openedCredentialHosts[credential.id]
            // An id never opened is reported even if it declares no hosts.
            if (alreadyOpen == null) {
                credentials.add(credential.id)
                continue
            }
            // For an open id, only a host not already covered widens it; a null or empty host list
            // widens nothing.
            for (host in credential.hosts.orEmpty().map { it.toString() }) {
                if (!hostMatches(host, alreadyOpen)) {
                    credentials.add(credential.id)
                    break
                }
            }
        }

        return AccessWideningConfig(ArrayList(hosts), ArrayList(credentials), !open.tasksEnabled && incoming.tasksEnabled)
    }

    /** True when the delta opens any host or credential, or enables tasks. */
    fun hasRules(delta: AccessWideningConfig): Boolean =
        delta.hosts.isNotEmpty() || delta.credentials.isNotEmpty() || delta.tasks

    fun normalizeHost(input: String?): String =
        (input ?: "").trim { it.isWhitespace() || it == '\uFEFF' || it == '\u00A0' }
            .lowercase()
            .trimEnd('.')

    fun hostMatches(newDecl: String, opened: List<String>): Boolean {
        val name = normalizeHost(newDecl)
        // Blank declarations count as covered, so they never widen access.
        if (name.isEmpty()) return true
        val existing = opened.map(::normalizeHost).filter { it.isNotEmpty() }
        // A wildcard is covered only by a wildcard: "*.a.b.com" matches "*.a.b.com" or "*.b.com",
        // not plain "a.b.com".
        if (name.startsWith("*.")) {
            val apex = name.substring(2)
            return existing.any { item ->
                item.startsWith("*.") &&
                    (item.substring(2) == apex || apex.endsWith(".${item.substring(2)}"))
            }
        }
        return existing.any { NetworkSecurity.hostMatches(name, it) }
    }
}
