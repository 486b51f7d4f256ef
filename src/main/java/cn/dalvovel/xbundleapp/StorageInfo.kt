package cn.dalvovel.xbundleapp

import android.content.Context
import java.io.File

/** The caches "clear storage" empties: the cache folder and the stored banner pictures. */
object StorageInfo {
    @JvmStatic
    fun clearCacheDirs(ctx: Context) {
        (ctx.cacheDir.listFiles() ?: emptyArray()).forEach { it.deleteRecursively() }
        File(ctx.filesDir, "banners").deleteRecursively()
    }
}
