/*
 * Maps a numeric caseId to one menu or navigation action on a PageActivity, run each time the
 * object is invoked. Most cases return Unit. Case 0 returns the externalSolo extra, which is false
 * when absent. Case 8 returns a PageSession for the bundle, or a DataBundleSource when the bundle
 * is not found. Some ids share behaviour: 3, 12 and 14 close the page, and 2 and 13 set up the
 * menu. Any unlisted id, including the 15 passed to the session in case 8, finishes the activity.
 */
package cn.dalvovel.xbundleapp

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent

class PageMenuAction(val activity: PageActivity, val caseId: Int) : () -> Any {
  override fun invoke(): Any {
        val unit = Unit
      val a = activity
      return when (caseId) {
        0 -> a.intent.getBooleanExtra("externalSolo", false)
        1 -> {
          // Back moves through web history only when back is available and the WebView has
          // history; otherwise the activity finishes.
          if (a.isBackAvailable() && a.webView.canGoBack()) {
            a.webView.goBack()
          } else {
            a.finish()
          }
          unit
        }
        2 -> { a.setupMenu(); unit }
        3 -> { a.closeSelf(); unit }
        4 -> {
          a.startActivity(
            Intent(a, WidgetActivity::class.java)
              .putExtra("bundleId", a.bundleId)
              .putExtra("mode", "catalog")
              .putExtra("instantScrim", true)
          )
          unit
        }
        5 -> { a.backOverlay = null; unit }
        6 -> { a.webView.reload(); Toaster.showMessageDefault(a, StringResources.text(a, "menu.refreshing"), null, 12); unit }
        7 -> {
          // The page closes first; the bundle home then opens with an empty string, but only if
          // the bundle is still found.
          a.closeSelf()
          val bundleInfo = BundleRepo.findBundle(a.bundleId)
          if (bundleInfo != null) {
            HomeNavigator.openHome(a, bundleInfo, "")
          }
          unit
        }
        8 -> { val bundleInfo = BundleRepo.findBundle(a.bundleId); if (bundleInfo != null) PageSession(bundleInfo, a, PageMenuAction(a, 15), null) else DataBundleSource(a.bundleId) }
        9 -> {
          val expression = a.buildPageUrl()
          (a.getSystemService("clipboard") as ClipboardManager).setPrimaryClip(ClipData.newPlainText("link", expression))
          Toaster.showMessageDefault(a, StringResources.text(a, "menu.linkCopied"), null, 12)
          unit
        }
        10 -> { Dialogs.showAbout(a, a.bundleId); unit }
        11 -> {
          // Removes dashboard items whose keys start with the bundle id plus "/", e.g. "abc/" for
          // bundle "abc". It then sends a refresh broadcast limited to this app's package.
          a.bundleId.let { DashboardStore.removeItemsWithPrefix("$it/"); a.sendBroadcast(Intent("cn.dalvovel.xbundleapp.REFRESH_WIDGET").setPackage(a.packageName)); Toaster.showMessageDefault(a, StringResources.text(a, "menu.dashReset"), null, 12) }
          unit
        }
        12 -> { a.closeSelf(); unit }
        13 -> { a.setupMenu(); unit }
        14 -> { a.closeSelf(); unit }
        else -> { a.finish(); unit }
    }
  }
}
