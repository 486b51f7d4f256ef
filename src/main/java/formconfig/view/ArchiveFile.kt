package formconfig.view

import cn.dalvovel.xbundleapp.BundleInfo
import cn.dalvovel.xbundleapp.BundleOrigin
import cn.dalvovel.xbundleapp.BundleRegistry
import cn.dalvovel.xbundleapp.ExpiryBase
import com.google.gson.Gson
import java.io.File
import java.security.MessageDigest

/**
 * A bundle directory read through its signed manifest. manifest.json lists every file with its
 * "sha256:<hex>" digest and carries "keyId" and an "ed25519:" signature over the canonical form
 * of the manifest without "signature" (ExpiryBase.writeCanonical); keys maps key ids to base64
 * public keys. Reads stay inside the directory.
 */
@Suppress("UNCHECKED_CAST")
class ArchiveFile(val keys: Map<String, String>, val dir: File) {

    /** The reader of an installed bundle, with the key set of its origin. */
    constructor(bundle: BundleInfo) : this(
        if (bundle.origin == BundleOrigin.SHARED) BundleRegistry.sharedKeys else BundleRegistry.pubKeys, bundle.dir)

    /** manifest.json after its signature checks out against keys; throws otherwise. */
    fun readManifest(): Map<String, Any?> {
        val manifest = gson.fromJson(File(dir, "manifest.json").readText(Charsets.UTF_8), Map::class.java) as? Map<String, Any?>
            ?: throw IllegalArgumentException("manifest.json is not an object")
        val keyId = manifest["keyId"] as? String ?: throw IllegalArgumentException("manifest has no keyId")
        val key = keys[keyId] ?: throw IllegalArgumentException("unknown keyId $keyId")
        val signature = (manifest["signature"] as? String)?.removePrefix("ed25519:")
            ?: throw IllegalArgumentException("manifest is not signed")
        val sb = StringBuilder()
        ExpiryBase.writeCanonical(manifest.toMutableMap().apply { remove("signature") }, sb)
        require(ExpiryBase.verifySignature(sb.toString().toByteArray(Charsets.UTF_8), key, signature)) { "bad signature" }
        return manifest
    }

    /** The signed manifest, whose "files" lists the archive's entries. */
    fun readEntries(): Map<String, Any?> = readManifest()

    /** Every file the manifest lists is present with its digest; throws at the first that is not. */
    fun verifyEntries(manifest: Map<String, Any?>) {
        val files = manifest["files"] as? Map<String, Any?> ?: throw IllegalArgumentException("manifest has no files")
        for ((path, expected) in files) {
            val f = resolve(path)
            require(f.isFile && expected is String && expected == "sha256:" + sha256Hex(f.readBytes())) { "entry mismatch: $path" }
        }
    }

    /** Verifies the installed bundle: signature, then every listed file. */
    fun install(): Map<String, Any?> = readManifest().also { verifyEntries(it) }

    /** Throws when the directory holds a file the manifest doesn't list (dot-files and manifest.json aside). */
    fun validate(manifest: Map<String, Any?>) {
        val listed = (manifest["files"] as? Map<String, Any?>)?.keys.orEmpty()
        dir.walkTopDown().onEnter { it == dir || !it.name.startsWith(".") }.filter { it.isFile }.forEach { f ->
            val rel = f.relativeTo(dir).invariantSeparatorsPath
            if (rel == "manifest.json" || f.name.startsWith(".")) return@forEach
            require(rel in listed) { "unlisted file: $rel" }
        }
    }

    /** A file of the bundle as text. */
    fun readText(path: String): String = resolve(path).readText(Charsets.UTF_8)

    /** A JSON object file of the bundle. */
    fun readJson(path: String): Map<String, Any?> =
        gson.fromJson(readText(path), Map::class.java) as? Map<String, Any?> ?: throw IllegalArgumentException("$path is not an object")

    /** A JSON file of the bundle, whatever its top-level value. */
    fun read(path: String): Any? = gson.fromJson(readText(path), Any::class.java)

    /** A JSON file of the bundle, as read. */
    fun readEntry(path: String): Any? = read(path)

    /** One action list a node's "depends" or an event handler names: its template locals, i18n and actions. */
    class Depends(val payload: Map<String, Any?>, val options: Map<*, *>?, val items: List<Any?>)

    /**
     * The action lists [source] names, each with [scope] as its locals: a list of action steps ("name" or "op"), an
     * object with "actions" (and "i18n", "params"), a flow file "@[file://path?k=v]" of the bundle
     * (whose query values join the locals), or a list of those. What names nothing is skipped.
     */
    fun resolveDepends(source: Any?, scope: Map<String, Any?>): List<Depends> {
        val out = ArrayList<Depends>()
        when (source) {
            is String -> {
                val ref = source.trim().removePrefix("@[file://").removeSuffix("]")
                val q = ref.indexOf('?')
                val path = if (q < 0) ref else ref.substring(0, q)
                val locals = LinkedHashMap(scope)
                if (q >= 0) for (seg in ref.substring(q + 1).split("&")) {
                    val eq = seg.indexOf('=')
                    if (eq > 0) locals[java.net.URLDecoder.decode(seg.substring(0, eq), "UTF-8")] =
                        java.net.URLDecoder.decode(seg.substring(eq + 1), "UTF-8")
                }
                val flow = runCatching { read(path) }.getOrNull()
                if (flow is List<*>) out.add(Depends(locals, null, flow))
                else if (flow is Map<*, *>) out.addAll(resolveDepends(flow, locals))
            }
            is Map<*, *> -> {
                val actions = source["actions"]
                if (source["name"] != null || source["op"] != null) {
                    out.add(Depends(scope, null, listOf(source)))
                } else if (actions is List<*>) {
                    val locals = LinkedHashMap(scope)
                    (source["params"] as? Map<*, *>)?.forEach { (k, v) -> locals[k.toString()] = v }
                    out.add(Depends(locals, source["i18n"] as? Map<*, *>, actions))
                } else if (actions is String) {
                    out.addAll(resolveDepends(actions, scope))
                }
            }
            is List<*> -> {
                if (source.isNotEmpty() && source.all { it is Map<*, *> && (it["name"] != null || it["op"] != null) }) {
                    out.add(Depends(scope, null, source))
                } else {
                    for (item in source) out.addAll(resolveDepends(item, scope))
                }
            }
        }
        return out
    }

    /** The file under dir that path names; a path leaving dir throws. */
    private fun resolve(path: String): File {
        val f = File(dir, path.removePrefix("/"))
        require(f.canonicalPath.startsWith(dir.canonicalPath + File.separator)) { "path escapes bundle: $path" }
        return f
    }

    private companion object {
        val gson = Gson()
        fun sha256Hex(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}
