/*
 * Runs one of five actions on a ProPurchasePanel, chosen by mode. Mode 0 syncs the entitlement and
 * passes the result to a UI-thread update. Mode 1 rebuilds the panel and resumes any pending order
 * for a logged-in user. Mode 2 starts order reconciliation, or a login prompt when there is no
 * token. Mode 3 opens the terms page, and every other mode opens the privacy page.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

public final class ProActionTask implements L4.a_2 {
    public final ProPurchasePanel screen;
    public final int mode;

    public ProActionTask(ProPurchasePanel proScreen, int i) {
        this.mode = i;
        this.screen = proScreen;
    }

    @Override
    public final Object a() {
        switch (this.mode) {
            case 0: {
                EntitlementManager entitlementManager = EntitlementManager.INSTANCE;
                // syncEntitlement runs on whatever thread calls a(). Only the field update, a
                // mode-23 TaskRunnable2 holding the returned JSON, is posted with runOnUiThread.
                JSONObject refreshEntitlement = entitlementManager.syncEntitlement(this.screen.activity, true);
                TaskRunnable2 updateFields = new TaskRunnable2(23, this.screen, refreshEntitlement);
                this.screen.activity.runOnUiThread(updateFields);
                return x4.u_2.a;
            }
            case 1: {
                ProPurchasePanel proScreen = this.screen;
                XBProActivity activity = proScreen.activity;
                // Nothing happens once the activity is finishing or destroyed, so views are never
                // rebuilt for a dead screen. takePendingOrder is called only when a token exists,
                // and a non-null id is stored before resumePendingPurchase reads it.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    proScreen.rebuildViews();
                    if (AuthSession.hasToken(activity)) {
                        String takePendingOrder = ProductCatalog.takePendingOrder();
                        if (takePendingOrder != null) {
                            proScreen.pendingProductId = takePendingOrder;
                            proScreen.resumePendingPurchase();
                        }
                    }
                }
                return x4.u_2.a;
            }
            case 2: {
                ProPurchasePanel proScreen2 = this.screen;
                // The loading flag ignores repeat taps while a reconciliation is running.
                // setLoading(true) is set before reconcileOrders starts, and the mode-26
                // CallbackDispatcher receives the outcome.
                if (!proScreen2.loading) {
                    XBProActivity activity2 = proScreen2.activity;
                    if (!AuthSession.hasToken(activity2)) {
                        AppHelper.promptLogin(12, null, activity2, true);
                    } else {
                        proScreen2.setLoading(true);
                        CallbackDispatcher callback = new CallbackDispatcher(26, proScreen2);
                        WechatPayManager.INSTANCE.reconcileOrders(activity2, false, callback);
                    }
                }
                return x4.u_2.a;
            }
            case 3: {
                Context ctx = this.screen.activity;
                // Opening the terms page falls back in steps: a Custom Tab first, then a plain
                // VIEW intent, and a toast showing the address when both throw.
                Uri uri = Uri.parse("https://get.vendor.example/terms");
                try {
                    new androidx.browser.customtabs.CustomTabsIntent.Builder().build().launchUrl(ctx, uri);
                } catch (Exception e) {
                    try {
                        ctx.startActivity(new Intent("android.intent.action.VIEW", uri));
                    } catch (Exception unused) {
                        Toaster.showMessageDefault(ctx, "https://get.vendor.example/terms", null, 12);
                    }
                }
                return x4.u_2.a;
            }
            default: {
                Context ctx2 = this.screen.activity;
                // The privacy page uses the same three-step fallback as the terms page.
                Uri uri2 = Uri.parse("https://get.vendor.example/privacy");
                try {
                    new androidx.browser.customtabs.CustomTabsIntent.Builder().build().launchUrl(ctx2, uri2);
                } catch (Exception e2) {
                    try {
                        ctx2.startActivity(new Intent("android.intent.action.VIEW", uri2));
                    } catch (Exception unused2) {
                        Toaster.showMessageDefault(ctx2, "https://get.vendor.example/privacy", null, 12);
                    }
                }
                return x4.u_2.a;
            }
        }
    }
}
