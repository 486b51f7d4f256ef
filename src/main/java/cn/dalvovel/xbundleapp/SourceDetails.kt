/*
 * Builds one alert for an installed bundle. Each label is picked by p from its Chinese and English
 * text, and the lines are joined one per row.
 */
package cn.dalvovel.xbundleapp

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The "details" entry of a source's menu: what is installed under the bundle, in a dialog. */
object SourceDetails {
    @JvmStatic fun show(activity: MainActivity, source: BundleInfo) {
        val p = activity::pickByTheme
        // SHARED and AUTHORED_LOCAL get their own labels; any other origin reads as Store.
        val origin = when (source.origin) {
            BundleOrigin.SHARED -> p("分享", "Shared")
            BundleOrigin.AUTHORED_LOCAL -> p("本地编写", "Authored locally")
            else -> p("商店", "Store")
        }
        // Total length of every file under the bundle's folder, walked recursively; 1536 bytes
        // shows as 1.5 KB.
        val size = source.dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
        // listOfNotNull drops the category line when the category is empty and the description
        // when it is empty. The install date is the folder's last-modified time.
        val lines = listOfNotNull(
            "${p("名称", "Name")}: ${ExpiryBase.displayName(source, activity)}",
            "ID: ${source.bundleId}",
            "${p("版本", "Version")}: v${source.version}",
            "${p("来源", "Source")}: $origin",
            source.category.takeIf { it.isNotEmpty() }?.let { "${p("分类", "Category")}: $it" },
            "${p("大小", "Size")}: ${String.format(Locale.US, "%.1f KB", size / 1024.0)}",
            "${p("安装于", "Installed")}: ${SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(source.dir.lastModified()))}",
            source.description.takeIf { it.isNotEmpty() },
        )
        UiKit.showAlert(activity, p("详情", "Details"), lines.joinToString("\n"), p("好", "OK"), null)
    }
}
