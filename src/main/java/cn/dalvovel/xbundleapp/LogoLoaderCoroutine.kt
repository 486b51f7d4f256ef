/*
 * Produces a banner bitmap for a bundle widget and passes it to AppHelper.buildResult with the
 * title, package name and key. A stored banner is rendered from cache first, then rendered afresh.
 * If neither yields a bitmap, the baked default template is rendered with a meta map built from
 * the widget. If the defaults are missing too, buildResult receives a null bitmap.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import android.graphics.Bitmap
import java.io.File

// 生成组件横幅位图：先按缓存渲染，失败则重新渲染；都不可用时用默认模板和组件元数据渲染。
class LogoLoaderCoroutine(
    private val widget: BundleInfo,
    private val appContext: Context?,
    private val title: String,
    private val context: Context,
    private val packageName: String,
    private val bundleKey: String,
    private val compact: Boolean
) {
    suspend operator fun invoke(): Bitmap? {
        val bundleId = widget.getBundleId()
        var bitmap: Bitmap? = null
        val banner = BundleRepo.readBanner(widget)
        if (banner != null) {
            bitmap = CollapsibleSection.renderBannerFromCache(appContext!!, bundleId, banner)
            if (bitmap == null) {
                bitmap = CollapsibleSection.renderBanner(appContext!!, bundleId, banner, null)
            }
        }
        if (bitmap == null) {
            val defaults = CollapsibleSection.loadBakedDefaults(appContext!!)
            if (defaults != null) {
                val dir = widget.getDir()
                // Example: bundleId "ab" sums to 97+98=195, and 195 % 8 = 3 picks COLORS[3]; title
                // "  xbox" gives letter "X"; logo is a file URL to logo.png in the widget's
                // directory, or an empty string when that file is absent.
                val metaMap = mapOf(
                    "title" to title,
                    "subtitle" to ExpiryBase.subtitleFor(widget, context),
                    // 按 bundleId 字符码之和取模选色
                    "color" to AppHelper.COLORS[bundleId.fold(0) { a, c -> a + c.code } % 8],
                    // 标题首字符（为空时 '?'），ASCII 字母转大写
                    "letter" to (title.trim().firstOrNull() ?: '?').let { ch ->
                        (if (Character.isLetter(ch) && ch < '\u0080') Character.toUpperCase(ch) else ch).toString()
                    },
                    "logo" to if (File(dir, "logo.png").exists()) {
                        "file://${File(dir, "logo.png").absolutePath}"
                    } else ""
                )
                bitmap = CollapsibleSection.renderBanner(
                    appContext!!, bundleId, defaults, mapOf("meta" to metaMap)
                )
            }
        }
        return AppHelper.buildResult(context, bitmap, title, packageName, null, bundleKey, compact)
    }
}
