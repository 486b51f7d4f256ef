package storage

import android.content.Context
import java.io.File
import java.net.URLEncoder

/**
 * The account's cache of sync blobs: [get] gives a blob's sealed bytes, read from
 * cacheDir/sync-blobs when fetched before, else fetched with [fetch] and kept.
 */
class ProfileDao(ctx: Context, private val fetch: (String) -> ByteArray) {
    private val dir = File(ctx.applicationContext.cacheDir, "sync-blobs")

    fun get(id: String): ByteArray {
        val f = File(dir, URLEncoder.encode(id, "UTF-8"))
        if (f.isFile) return f.readBytes()
        val bytes = fetch(id)
        dir.mkdirs()
        f.writeBytes(bytes)
        return bytes
    }
}
