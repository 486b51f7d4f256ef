package cn.dalvovel.xbundleapp

import java.io.File

/** Drops a bundle's cached files made for other versions than the one installed. */
object CachePruner {
    /** Under root/bundleId, deletes every version directory but keep. */
    fun keepNewest(root: File, bundleId: String, keep: String) {
        File(root, bundleId).listFiles()?.forEach { if (it.name != keep) it.deleteRecursively() }
    }
}
