package cn.dalvovel.xbundleapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/** The last good picture of each sources-list banner, kept in files/banners so it shows at once next time. */
object BannerImageStore {
    private fun file(ctx: Context, key: String): File =
        File(File(ctx.filesDir, "banners"), DashImageCache.hashKey(key) + ".png")

    @JvmStatic
    fun save(ctx: Context, key: String, bitmap: Bitmap) {
        val f = file(ctx, key)
        f.parentFile?.mkdirs()
        val tmp = File(f.path + ".tmp")
        runCatching {
            tmp.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            tmp.renameTo(f)
        }.onFailure { tmp.delete() }
    }

    @JvmStatic
    fun load(ctx: Context, key: String): Bitmap? {
        val f = file(ctx, key)
        return if (f.exists()) BitmapFactory.decodeFile(f.path) else null
    }
}
