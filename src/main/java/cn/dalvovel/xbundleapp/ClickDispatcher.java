/*
 * Routes every click to one of many actions, chosen by an integer kind fixed at construction. The
 * arg object is cast to a different type in each case, so a kind must be paired with an arg of the
 * matching type. Most cases forward to a single call on arg, such as finishing an activity or
 * invoking a stored action. The purchase case holds the only multi-step logic.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

// 通用 OnClickListener
public final class ClickDispatcher implements android.view.View.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 to 28 have their own case and any other value falls
     * to the default.
     */
    public final int kind;
    /**
     * Target of the click, cast per kind; a mismatched type throws ClassCastException on click.
     */
    public final Object arg;

    public ClickDispatcher(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void onClick(android.view.View view) {
        switch (kind) {
            case 0: ((BundleListActivity) arg).finish(); return;
            case 1: ((TemplateScrollView) arg).action.a(); return;
            case 2: {
                DashBoardController controller = ((DashboardBoardStrip) arg).getSelectedRow();
                // Nothing is reloaded when no row is selected.
                if (controller != null) {
                    controller.reload();
                }
                return;
            }
            case 3: {
                FrameLayout frame = (FrameLayout) arg;
                // Only GONE becomes VISIBLE; both VISIBLE and INVISIBLE become GONE.
                frame.setVisibility(frame.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                return;
            }
            case 4: {
                CheckBox checkBox = (CheckBox) arg;
                // A disabled checkbox ignores the click and keeps its state.
                if (checkBox.isEnabled()) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
                return;
            }
            case 5: ((SceneUpdateAction) arg).a(); return;
            case 6: {
                Activity activity = (Activity) arg;
                Intent intent = new Intent(activity, LoginSessionsActivity.class);
                // SINGLE_TOP reuses the sessions activity if it is already on top of the stack
                // rather than stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                return;
            }
            case 7: ((app.ui.ActionTarget) arg).a(); return;
            case 8: ((app.ui.ActionTarget) arg).a(); return;
            case 9: ((QrLoginPanel) arg).state.start(); return;
            case 10: ((QrLoginCallback) arg).a(); return;
            case 11: ((CardCellView) arg).dispatchGesture(ClickKind.TAP); return;
            case 12: ((ToggleSwitchView) arg).performClick(); return;
            case 13: ((L4.a_2) arg).a(); return;
            case 14: ((L4.a_2) arg).a(); return;
            case 15: ((TemplateRefillAction) arg).invoke(); return;
            case 16: ((app.ui.ActionTarget) arg).a(); return;
            case 17: ((WidgetSpec2) arg).onTap.a(); return;
            case 18: ((TvLayoutActivity) arg).finish(); return;
            case 19: ((TvSendActivity) arg).finish(); return;
            case 20: ((ActivityStateAction) arg).a(); return;
            case 21: ((WidgetPowerActivity) arg).finish(); return;
            case 22: ((XBAlertHistoryActivity) arg).finish(); return;
            case 23: ((XBCredentialsActivity) arg).finish(); return;
            case 24: ((CredentialTask) arg).invoke(); return;
            case 25: ((XBDeviceStatusActivity) arg).finish(); return;
            case 26: ((XBNavGrantsActivity) arg).finish(); return;
            case 27: {
                ProPurchasePanel pp = (ProPurchasePanel) arg;
                // Clicks are ignored while the panel is loading.
                if (pp.loading) return;
                if (!pp.products.isEmpty()) {
                    // Without a token, the last expiry is reset and the chosen product is saved
                    // with the current time before the order flow is launched; with a token, the
                    // purchase starts directly.
                    if (!AuthSession.hasToken(pp.activity)) {
                        ExpiryBase.lastExpiry = 0L;
                        ProductCatalog.pendingOrder = new x4.f_2(pp.selectedProductId, System.currentTimeMillis());
                        AppHelper.launchOrder(12, null, pp.activity, true);
                    } else {
                        pp.startPurchase();
                    }
                } else if (!pp.productsRequested) {
                    pp.productsRequested = true;
                    pp.loadState = null;
                    pp.rebuildViews();
                    ProductCatalog.startPurchase(pp.activity, new DispatchFunction2(5, pp));
                }
                return;
            }
            case 28: ((XBTasksActivity) arg).finish(); return;
            // Any kind outside 0 to 28 lands here, including negative values.
            default: ((DispatchingAction) arg).a(); return;
        }
    }
}
