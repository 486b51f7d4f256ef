package cn.dalvovel.xbundleapp

import java.io.File
import java.security.MessageDigest

/**
 * Content fingerprint of an installed bundle's directory, the "fp" a synced authored-local or
 * shared bundle carries: equal files give an equal fingerprint on every device, so a receiver
 * skips reinstalling content it already has.
 */
object BundleFingerprints {

    /**
     * SHA-256 (hex) over each file's relative path and the SHA-256 of its bytes, in path order;
     * the marker files a backup leaves out (BackupCodec.isSkippedEntry) don't count. Null when the
     * directory is missing or a file can't be read.
     */
    @JvmStatic
    fun contentFingerprint(dir: File): String? {
        if (!dir.isDirectory) return null
        return try {
            val files = dir.walkTopDown().filter { it.isFile }
                .map { it.relativeTo(dir).path.replace(File.separatorChar, '/') to it }
                .filter { !BackupCodec.isSkippedEntry(it.first) }
                .sortedBy { it.first }
                .toList()
            val md = MessageDigest.getInstance("SHA-256")
            for ((rel, f) in files) {
                md.update(rel.toByteArray(Charsets.UTF_8))
                md.update(0)
                md.update(BackupCodec.sha256Hex(f.readBytes()).toByteArray(Charsets.UTF_8))
                md.update('\n'.code.toByte())
            }
            md.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            null
        }
    }
}
