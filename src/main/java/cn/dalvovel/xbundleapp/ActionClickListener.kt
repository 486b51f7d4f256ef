/*
 * Handles one View click by running one of several behaviours picked by the integer action, with
 * owner and payload cast to whatever that branch expects, so the three constructor values must be
 * built together to match. Branches hide the keyboard, run callbacks guarded by a TextView's
 * enabled state or a ProPurchasePanel's loading flag, start a purchase on XBProActivity, open the
 * Play subscriptions page, or change the panel's selected product. Any other action value reruns a
 * stored job on XBTasksActivity. A mismatched owner or payload type throws ClassCastException on
 * click.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

/** 多个界面共用的点击监听器，按 action 分派具体行为。 */
class ActionClickListener4(
    val action: Int,
    val owner: Any?,
    val payload: Any?
) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View?) {
        when (action) {
            0 -> {
                // Focus moves to the root layout, taking it off any text field, before the
                // keyboard is hidden with the root's window token; payload must be an Activity to
                // reach the input method service.
                val root = owner as LinearLayout
                root.requestFocus()
                val imm = (payload as Activity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(root.windowToken, 0)
            }
            // The owner lambda runs when it is non-null; since invoke returns a non-null Unit, the
            // elvis fallback to the builder's dismiss runs only when owner is null.
            1 -> {
                (owner as (() -> Unit)?)?.invoke()
                    ?: (payload as FormViewBuilder).dismiss.a()
            }
            // Disabled TextViews ignore clicks, so the callback runs only while the view is
            // enabled.
            2 -> if ((owner as TextView).isEnabled) (payload as () -> Unit).invoke()
            3 -> if ((owner as TextView).isEnabled) (payload as ActionTask).a()
            4 -> { // 未在购买中时记录所选商品并发起购买
                val a = payload as ProductPrice
                val activity = owner as XBProActivity
                // A non-null pending id means a purchase is under way, so repeated taps do nothing
                // until it is cleared; the id is stored and the page rebuilt before the order is
                // placed.
                if (activity.getPendingProductId() == null) {
                    activity.setPendingProductId(a.id)
                    activity.rebuildPage()
                    ProductCatalog.placeOrder(activity, a.id, app.form.LambdaDispatch(24, activity, a.id))
                }
            }
            5 -> { // 打开 Play 订阅管理页，失败时依次尝试其他打开方式
                val activity = owner as XBProActivity
                val pkg = activity.getPackageName()
                // A null or empty product id drops the sku parameter; for example, payload
                // "pro_month" with package p gives ...subscriptions?sku=pro_month&package=p.
                val productId = payload as String?
                val url =
                    if (productId != null && productId.isNotEmpty())
                        "https://play.google.com/store/account/subscriptions?sku=$productId&package=$pkg"
                    else
                        "https://play.google.com/store/account/subscriptions?package=$pkg"
                // The refresh flag is set before launching and cleared only if the first launch
                // throws, which then tries a Custom Tab, then a plain VIEW intent again, and
                // finally shows the URL in a message.
                activity.setRefreshPending(true)
                val viewRes = runCatching {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
                if (viewRes.isFailure) {
                    activity.setRefreshPending(false)
                    val launchUri = Uri.parse(url)
                    try {
                        androidx.browser.customtabs.CustomTabsIntent.Builder().build().launchUrl(activity, launchUri)
                    } catch (_: Exception) {
                        try {
                            activity.startActivity(Intent(Intent.ACTION_VIEW, launchUri))
                        } catch (_: Exception) {
                            Toaster.showMessageDefault(activity, url, null, 12)
                        }
                    }
                }
            }
            6 -> {
                val panel = owner as ProPurchasePanel
                if (!panel.loading) {
                    (payload as () -> Unit).invoke()
                }
            }
            7 -> {
                val panel = owner as ProPurchasePanel
                // Clicks are ignored while the panel is loading, and picking the product that is
                // already selected skips the rebuild.
                if (!panel.loading) {
                    val id = (payload as ProductPrice).id
                    if (panel.selectedProductId != id) {
                        panel.selectedProductId = id
                        panel.rebuildViews()
                    }
                }
            }
            else -> {
                val activity = owner as XBTasksActivity
                val target = payload as JobStore.JobInstance
                // If no rule matches the job's bundle key and rule id, the click does nothing.
                val rule = BundleRepo.findRule(target.bundleKey, target.ruleId) ?: return
                val locale = WidgetHelpers.resolveLocale(activity)
                AppHelper.runTask(activity, 0, null, TaskUiAction(rule, locale, target, activity), 14)
            }
        }
    }
}
