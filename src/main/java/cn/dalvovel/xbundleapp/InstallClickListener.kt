/*
 * Reacts to clicks on the install sheet by the action code fixed at construction, reading and
 * changing shared state on InstallActivity: detailExpanded, the detail views, currentItem,
 * pendingBytes and the primary button's tag. Code 1 depends on the activity having set that tag to
 * a BundleAction2 value or a no-argument lambda before the click.
 */
package cn.dalvovel.xbundleapp

import android.net.Uri
import android.view.View

/** 安装页点击：0 展开/收起详情；1 主按钮按 tag 分发主动作；其余关闭。
 *  INSTALL/UPDATE 有待安装数据则 [InstallActivity.startInstall]，否则 [InstallActivity.startAdopt]。 */
internal class InstallClickListener(
    private val activity: InstallActivity,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val b = activity
        when (action) {
        0 -> { // 展开/收起详情
            // The flag is flipped first, so the arrow rotation, the content description and the
            // branch below all read the new value.
            b.detailExpanded = !b.detailExpanded
            val entry = b.detailEntry
            entry.animate().rotation(if (b.detailExpanded) 180f else 0f).setDuration(220).start()
            entry.contentDescription =
                StringResources.get(b, if (b.detailExpanded) "install.collapse" else "install.viewDetail")
            if (b.detailExpanded) {
                val detail = b.detailBox
                detail.visibility = View.VISIBLE
                val w = (detail.parent as View).width
                // Measuring at the parent's exact width with unspecified height gives the full
                // content height to animate up from 0.
                detail.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                InstallActivity.animateHeight(detail, 0, detail.measuredHeight) {}
            } else {
                val detail = b.detailBox
                // GONE is set only in the end callback, so the box stays visible while it shrinks.
                InstallActivity.animateHeight(detail, detail.height, 0) { detail.visibility = View.GONE }
            }
        }
        1 -> { // 主按钮：按 tag 分发
            val primary = b.primaryBtn
            when (val tag = primary.tag) {
                BundleAction2.INSTALL, BundleAction2.UPDATE -> {
                    val currentInfo = b.currentItem
                    // With no currentItem, the click does nothing.
                    if (currentInfo != null) {
                        // 有待安装数据则直接安装；否则从商店下载
                        val installed = b.pendingBytes
                        // Unlike the ADOPT branch, startAdopt gets false here.
                        if (installed != null) b.startInstall(currentInfo, installed)
                        else b.startAdopt(currentInfo, false)
                    }
                }
                BundleAction2.ADOPT -> { // 接管安装
                    val adoptInfo = b.currentItem
                    if (adoptInfo != null) b.startAdopt(adoptInfo, true)
                }
                BundleAction2.OPEN -> { // 打开：openUrl 须同 scheme、同 host，否则用默认地址
                    val openStored = b.currentItem
                    // When tryOpenThen returns true, it has forwarded to the widget and finished the sheet.
                    if (openStored != null && !b.tryOpenThen(openStored.id)) {
                        val openUrl = b.intent?.getStringExtra("openUrl")?.let { Uri.parse(it) }
                            ?.takeIf { it.scheme == "numable" && it.host == openStored.id }?.toString()
                            ?: "numable://${openStored.id}"
                        HomeNavigator.handleUrl(b, openUrl, null)
                        b.finish()
                    }
                }
                else -> if (tag is Function0<*>) {
                    @Suppress("UNCHECKED_CAST")
                    (tag as () -> Unit).invoke()
                }
            }
        }
        // Code 2 and every other code finish with a false result.
        2 -> b.finishWithResult(false)
        else -> b.finishWithResult(false)
    }
}
}
