/*
 * Runs one of several deferred UI, storage or network actions each time a() is called, with the
 * branch chosen by the kind value fixed at construction. The four untyped fields hold whatever
 * that branch needs and are cast back inside a(), so the constructor arguments must match the kind
 * or a ClassCastException follows. Kinds 0 to 6 cover a read-then-write of a locked JSON file,
 * submitting trimmed text, building two dashboard popup menus, opening a task UI for a dash item,
 * showing a signing-in state and placing a payment order. Every other kind, including the 7 set by
 * the four-argument constructor, runs an optional callback and then shows a message.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class ActionTask implements L4.a_2 {
    /**
     * Only 0 to 6 have their own branch in a(); any other value, such as the 7 set by the first
     * constructor, takes the default branch.
     */
    public final int kind;
    public final Object owner;
    public final Object target;
    public final Object payload;
    public final Object extra;

    /**
     * Sets kind 7, so a() runs callback when it is non-null and then shows message on activity, or
     * on widgetActivity when activity is null.
     */
    public ActionTask(L4.a_2 callback, Activity activity, WidgetActivity widgetActivity, String message) {
        this.kind = 7;
        this.owner = callback;
        this.target = activity;
        this.payload = widgetActivity;
        this.extra = message;
    }

    /**
     * The parameter order differs from the field order: target and payload come first and owner
     * third, so callers must place the objects in the positions that the casts for their kind
     * expect.
     */
    public ActionTask(Object target, Object payload, Object owner, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0: {
                LockedJsonFile lockedJsonFile = (LockedJsonFile) this.target;
                // Reads the file using payload as the Type and owner as the second argument,
                // passes the value to extra, then writes that same object back atomically and
                // returns it; only changes made to that object by extra are persisted.
                Object readFile = lockedJsonFile.readFile((Type) this.payload, (L4.a_2) this.owner);
                ((L4.l_2) this.extra).g(readFile);
                lockedJsonFile.writeAtomic(readFile);
                return readFile;
            }
            case 1: {
                // Blank or whitespace-only input leaves the palette open and calls no handler.
                String trim = U4.r_2.e1(((EditText) this.target).getText().toString()).toString();
                if (trim.length() != 0) {
                    ((FormViewBuilder) this.payload).palette.dismiss();
                    ((BoardActionHandler) this.owner).handle(trim, ((M4.r_2) this.extra).a);
                }
                return x4.u_2.a;
            }
            case 2: {
                DashBoardController dashBoardController = (DashBoardController) this.target;
                dashBoardController.getClass();
                ArrayList arrayList = new ArrayList();
                U4.o_2 bundleKeyPattern = FeedbackTarget.NAME_PATTERN;
                BundleInfo bundleInfo = (BundleInfo) this.owner;
                boolean readyToUse = WidgetHelpers.isReadyToUse(bundleInfo);
                Context context = dashBoardController.activity;
                // The feedback entry is added only when WidgetHelpers.isReadyToUse accepts the
                // bundle.
                if (readyToUse) {
                    arrayList.add(new MenuAct(StringResources.getString(context, "feedback.widget"), "chat-text", false, false, false, null, null, new app.form.TaskRunnable(dashBoardController, bundleInfo, (String) this.extra, 4), 124));
                }
                // reportId stays null, and the report entry is left out, unless the bundle is
                // invalid and either downloaded (id "") or shared with a non-empty string sid in
                // its share info.
                String reportId = null;
                if (!bundleInfo.isValid()) {
                    BundleOrigin origin = bundleInfo.origin;
                    if (origin == BundleOrigin.DOWNLOADED) {
                        reportId = "";
                    } else if (origin == BundleOrigin.SHARED) {
                        Map shareInfo = ShareBundles.getShareInfo(bundleInfo);
                        Object sid = shareInfo != null ? shareInfo.get("sid") : null;
                        String sidString = sid instanceof String ? (String) sid : null;
                        if (sidString != null && sidString.length() > 0) {
                            reportId = sidString;
                        }
                    }
                }
                if (reportId != null) {
                    M4.j_2.e(context, "ctx");
                    String bundleId = bundleInfo.bundleId;
                    // Reported bundles are kept as bundleId@version strings, so a bundle abc at
                    // version 3 is matched by abc@3, and each new version can be reported on its
                    // own.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("xb_reported", 0);
                    Set emptySet = y4.u_2.a;
                    Set<String> stringSet = sharedPreferences.getStringSet("reported.v1", emptySet);
                    Set reported = stringSet != null ? stringSet : emptySet;
                    // The stored set is copied into a new HashSet before the lookup, so the set
                    // returned by the preferences is never touched.
                    boolean contains = new HashSet<>(reported).contains(bundleId + "@" + bundleInfo.version);
                    String label = StringResources.getString(context, contains ? "report.reported" : "report.action");
                    // An already reported version shows the reported label, and its entry is
                    // disabled.
                    boolean enabled = !contains;
                    arrayList.add(new MenuAct(label, "flag", enabled, enabled, false, null, null, new app.ui.ActionTarget(8, dashBoardController, bundleInfo), 112));
                }
                dashBoardController.showPopupMenu((FrameLayout) this.payload, StringResources.getString(context, "menu.more"), com.bumptech.glide.c_2.H(arrayList));
                return x4.u_2.a;
            }
            case 3: {
                DashBoardController dashBoardController = (DashBoardController) this.target;
                Activity activity = dashBoardController.activity;
                String bundleKey = (String) this.payload;
                WidgetRecord findWidget = BundleRegistry.findWidget(bundleKey);
                // The title comes from the registered widget record when it resolves to non-empty
                // text; otherwise U4.r_2.X0 derives it from bundleKey and "/".
                String title;
                if (findWidget != null) {
                    title = ExpiryBase.resolveTitle(findWidget, dashBoardController.activity);
                    if (title.length() == 0) {
                        title = null;
                    }
                    if (title == null) {
                        title = U4.r_2.X0(bundleKey, "/", bundleKey);
                    }
                } else {
                    title = U4.r_2.X0(bundleKey, "/", bundleKey);
                }
                String me = ((DashItem) this.extra).key();
                M4.j_2.e(activity, "activity");
                AppHelper.showTask(activity, 0, null, new TaskUiAction(activity, (SlowedSpec) this.owner, title, me, 5), 14);
                return x4.u_2.a;
            }
            case 4: {
                DashBoardController dashBoardController = (DashBoardController) this.target;
                Activity activity = dashBoardController.activity;
                String menuTitle = StringResources.getString(activity, "dash.board.moveTo");
                // extra is the list of boards; one entry is built per board with its localized
                // name and icon, and picking it runs TaskRunnable kind 3 with the dash item, that
                // board and the controller.
                ArrayList boards = (ArrayList) this.extra;
                int capacity = y4.m_2.a0(boards, 10);
                ArrayList items = new ArrayList(capacity);
                for (Object boardObject : boards) {
                    Board board = (Board) boardObject;
                    String localizeName = WidgetHelpers.localizeName(board, activity);
                    Integer iconResId = CategoryIcons.getIconResId(board.icon);
                    items.add(new MenuAct(localizeName, null, false, false, false, iconResId, null, new app.form.TaskRunnable((DashItem) this.owner, board, dashBoardController, 3), 92));
                }
                dashBoardController.showPopupMenu((FrameLayout) this.payload, menuTitle, com.bumptech.glide.c_2.H(items));
                return x4.u_2.a;
            }
            case 5: {
                ((TextView) this.target).setText(StringResources.getString((Activity) this.payload, "login.signingIn"));
                ((ProgressRingView) this.owner).setVisibility(View.VISIBLE);
                ((L4.l_2) ((M4.r_2) this.extra).a).g(Boolean.TRUE);
                return x4.u_2.a;
            }
            case 6: {
                Activity activity = (Activity) this.target;
                String productId = (String) this.payload;
                String userKey = (String) this.owner;
                L4.l_2 callback = (L4.l_2) this.extra;
                // Requests an order for productId in scene "app", reads its payment parameters,
                // records the orderId with its expiresAt for this user, then posts the success
                // runnable; any exception on the way posts the error runnable instead, so the
                // result always reaches the caller through the manager's handler and is never
                // thrown from a().
                try {
                    WechatPayManager wechatPayManager = WechatPayManager.INSTANCE;
                    JSONObject order = WechatPayManager.request(activity, "order", new JSONObject().put("productId", productId).put("scene", "app"), userKey, true);
                    JSONObject payRequest = PurchaseOrderParser.parseWeChatParams(order);
                    String orderId = order.getString("orderId");
                    // Holding the manager's lock makes the load, put and commit of the saved
                    // orders one step, so two orders placed through this branch for the same user
                    // can't drop each other's entry.
                    synchronized (wechatPayManager) {
                        JSONObject savedOrders = WechatPayManager.loadOrderJson(activity, userKey);
                        savedOrders.put(orderId, order.getLong("expiresAt"));
                        // commit() writes synchronously; a false result throws, which skips the
                        // log line and sends the error runnable.
                        if (!activity.getSharedPreferences("wechat-pay-orders", 0).edit().putString(userKey, savedOrders.toString()).commit()) {
                            throw new IllegalStateException("Check failed.");
                        }
                        Log.i("WeChatPay", "order_saved id=" + orderId);
                    }
                    WechatPayManager.getHandler().post(new app.ui.TaskRunnable(activity, userKey, callback, orderId, payRequest));
                } catch (Exception e) {
                    WechatPayManager.getHandler().post(new app.tasks.TaskRunnable(e, activity, callback, 20));
                }
                return x4.u_2.a;
            }
            default: {
                L4.a_2 callback = (L4.a_2) this.owner;
                if (callback != null) {
                    callback.a();
                }
                Activity activity = (Activity) this.target;
                Toaster.showMessageDefault(activity == null ? (WidgetActivity) this.payload : activity, (String) this.extra, null, 12);
                return x4.u_2.a;
            }
        }
    }
}
