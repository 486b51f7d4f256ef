/*
 * Keeps static purchase state for the pro plans: the application context, a pending order with its
 * creation time, and a plansMap of prices. init registers AppState and AuthSession listeners once.
 * getPlans reads plansMap in productIds order, startPurchase and placeOrder hand their work to
 * background runners and report through their callbacks, and takePendingOrder consumes the stored
 * order.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Pro plan catalog and WeChat Pay purchase entry points.
 */
public final class ProductCatalog {

    public static final Object EMPTY = null;

    /**
     * Set by the first init call; once it is non-null, later init calls return immediately.
     */
    public static volatile Context appContext;

    /**
     * takePendingOrder reads field a as the order number String and field b as the creation time
     * in milliseconds.
     */
    public static volatile x4.f_2 pendingOrder;

    /**
     * Typed as Object but cast in getPlans to a Map from product id to ProductPrice.
     */
    public static volatile Object plansMap;

    static {
        y4.w_2.H0(
            new x4.f_2("pro_annual", "annual"),
            new x4.f_2("pro_monthly", "monthly"));
        new Handler(Looper.getMainLooper());
        new ArrayList<>();
        plansMap = y4.t_2.a;
        M4.j_2.d(Collections.synchronizedSet(new HashSet<>()), "synchronizedSet(...)");
        M4.j_2.d(Collections.synchronizedSet(new HashSet<>()), "synchronizedSet(...)");
    }

    public static void init(Context ctx) {
        if (appContext != null) return;
        appContext = ctx.getApplicationContext();
        WechatPayManager wechatPayManager = WechatPayManager.INSTANCE;
        Context appCtx = ctx.getApplicationContext();
        List productIds = PurchaseOrderParser.productIds;
        AppState.addListener(new ActionInvoker(appCtx, 2));
        User loginUser = AuthSession.authState;
        AuthSession.addListener(new DeferredTask(appCtx, 1));
        AppState.addListener(new MultiFunction(0));
        AuthSession.addListener(new DeferredTask(ctx, 3));
    }

    public static ArrayList getPlans() {
        WechatPayManager wechatPayManager = WechatPayManager.INSTANCE;
        List productIds = PurchaseOrderParser.productIds;
        ArrayList out = new ArrayList();
        // Order follows productIds and ids without a price are skipped. With ids a and b and only
        // b priced, the result holds just b's price; an empty map gives an empty list.
        for (String productId : (Iterable<String>) productIds) {
            ProductPrice productPrice = (ProductPrice) ((Map) plansMap).get(productId);
            if (productPrice != null) {
                out.add(productPrice);
            }
        }
        return out;
    }


    public static void startPurchase(XBProActivity activity,
                                     kotlin.jvm.functions.Function2 onDone) {
        WechatPayManager wxMgr = WechatPayManager.INSTANCE;

        List idSet = PurchaseOrderParser.productIds;

        DispatchFunction2 action = new DispatchFunction2(6, onDone);

        // Without a pending consent requirement, the work goes to the "wx-products" runner;
        // otherwise the wrapped callback is posted to the pay manager's handler.
        boolean needConsent = WidgetHelpers.needsPrivacyConsent(activity);
        if (! needConsent ) {
            com.bumptech.glide.d_2.B0(23, new app.ui.ActionTarget(29, activity, action), "wx-products");
            return;
        }
        Handler handler = WechatPayManager.getHandler();
        TaskRunnable task = new TaskRunnable(11, action);
        handler.post(task);
    }

    /** Places a WeChat Pay order for [planId] and reports the outcome through [onDone]. */
    public static void placeOrder(Activity act, String planId, L4.l_2 onDone) {

        M4.j_2.e(act, "act");
        M4.j_2.e(planId, "planId");

        WechatPayManager wechatPayManager = WechatPayManager.INSTANCE;

        List productIds = PurchaseOrderParser.productIds;

        User authUser = AuthSession.authState;

        String authHeader = AuthSession.getAuthHeader(act);

        // Checks run in this order, and each failure calls onDone once and returns. No auth header
        // gives NEEDS_LOGIN, pending privacy consent or an unknown planId gives FAILED, and a
        // missing app gives a toast plus CANCELLED.
        if (authHeader == null) {
            onDone.g(PurchaseStatus.NEEDS_LOGIN);
            return;
        }
        if (WidgetHelpers.needsPrivacyConsent(act)) {
            onDone.g(PurchaseStatus.FAILED);
            return;
        }
        if (!PurchaseOrderParser.productIds.contains(planId)) {
            onDone.g(PurchaseStatus.FAILED);
            return;
        }

        WeChatAuth wechatAuthMgr = WeChatAuth.INSTANCE;
        if (!wechatAuthMgr.isWeChatInstalled(act)) {
            String msg = StringResources.get(act, "pro.wx.install");
            MessageLevel kind = MessageLevel.INFO;
            Toaster.showMessageDefault(act, msg, kind, 8);
            onDone.g(PurchaseStatus.CANCELLED);
            return;
        }

        // An earlier order still marked dirty, a pending callback or a running reconcile answers
        // PENDING instead of starting a second order.
        if (WechatPayManager.dirty ||
            WechatPayManager.pendingCallback != null ||
            WechatPayManager.reconcileRunning.get()) {
            onDone.g(PurchaseStatus.PENDING);
            return;
        }
        // Setting dirty before the task is queued makes any call arriving meanwhile answer
        // PENDING.
        WechatPayManager.dirty = true;

        com.bumptech.glide.d_2.B0(23, new ActionTask(act, planId, authHeader, onDone, 6), "wx-order");

    }

    /** Returns the pending order once; orders older than three minutes are dropped. */
    public static String takePendingOrder() {
        x4.f_2 p = pendingOrder;
        if (p == null) {
            return null;
        }

        // The field is cleared before the age check, so an expired order is discarded too. With
        // the 180000 ms limit, an order made 120 s ago is returned but one made exactly 180 s ago
        // is not.
        pendingOrder = null;
        String orderNo = (String) p.a;

        long now = System.currentTimeMillis();
        long createdMs = ((Number) p.b).longValue();

        return now - createdMs < 180000L ? orderNo : null;
    }


}
