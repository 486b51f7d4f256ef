/*
 * Runs one menu action for the id in kind, chosen by position when the task is invoked.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity

/**
 * 菜单动作，按 position 分派:
 *   - position=0：以 `numable://app/replicate?id=<kind>` 打开复刻链接。
 *   - position=1：`AppLabelResolver.openPage`。
 *   - position=2 `menu.dashReset`：清除该 bundle 前缀下的条目并发广播刷新 XWidget。
 *   - position=3：以 catalog 模式打开 `WidgetActivity`。
 *   - 其余：复制链接到剪贴板 + 提示 `menu.linkCopied`。
 */
class MenuActionTask(
    private val v: Activity,
    private val kind: String,
    private val position: Int,
) : () -> Unit {
    override fun invoke() {
        when (position) {
            0 -> {
                ReplicaManager.openReplicaLink(v, "numable://app/replicate?id=$kind")
            }
            1 -> AppLabelResolver.openPage(v, kind)
            2 -> {
                // The trailing slash keeps the prefix exact: kind "abc" removes "abc/x" but not
                // "abcd/x".
                DashboardStore.removeItemsWithPrefix(kind + "/")
                // setPackage limits the refresh broadcast to this app's own receivers.
                v.sendBroadcast(android.content.Intent("cn.dalvovel.xbundleapp.REFRESH_WIDGET").setPackage(v.packageName))
                Toaster.showMessageDefault(v, LocalizedStrings.getString(v, "menu.dashReset"))
            }
            3 -> v.startActivity(
                android.content.Intent(v, WidgetActivity::class.java)
                    .putExtra("bundleId", kind)
                    .putExtra("mode", "catalog")
                    .putExtra("instantScrim", true)
            )
            else -> {
                val cm = v.getSystemService(android.content.Context.CLIPBOARD_SERVICE)
                    as android.content.ClipboardManager
                // kind itself is copied as plain text under the label "link".
                cm.setPrimaryClip(android.content.ClipData.newPlainText("link", kind))
                Toaster.showMessageDefault(v, LocalizedStrings.getString(v, "menu.linkCopied"))
            }
        }
    }
}
