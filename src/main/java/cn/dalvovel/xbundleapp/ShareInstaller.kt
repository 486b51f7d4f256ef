package cn.dalvovel.xbundleapp

import java.io.File

/** Installs the bytes of a shared bundle file (.numable) that the install sheet has shown. */
object ShareInstaller {
    /**
     * Installs data as a shared bundle. Null when a copy from another origin was installed since
     * the file was read, so the sheet's verdict no longer holds.
     */
    fun install(source: BundleMeta2, data: ByteArray): ShareInstallResult? {
        val installed = ShareBundles.getBundleInfo(source.id)
        if (installed != null && installed.origin != BundleOrigin.SHARED.value) return null
        // A revoked copy is replaced and its tombstone dropped.
        val revoked = File(File(BundleRegistry.downloadRoot, source.id), ".revoked").exists()
        return when (BundleInstaller.installBundle(source.id, data, BundleOrigin.SHARED, revoked = revoked)) {
            ImportStatus.OK -> ShareInstallResult.SUCCESS
            ImportStatus.BAD_ARCHIVE -> ShareInstallResult.TAMPERED_1
            ImportStatus.ID_MISMATCH -> ShareInstallResult.TAMPERED_2
            ImportStatus.VERIFY_FAILED -> ShareInstallResult.TAMPERED_3
            ImportStatus.STORAGE_FULL -> ShareInstallResult.NO_SPACE
            ImportStatus.ORIGIN_CONFLICT -> null
            else -> ShareInstallResult.FAILED
        }
    }
}
