/*
 * Runnable that does one of six session or payment jobs, chosen by the mode fixed at construction.
 * Modes 0 and 2 reset the stored session and notify listeners. They then refresh or clear
 * entitlements, depending on whether a JWT can still be read, and mode 2 also shows a kicked
 * notice on the current activity. Mode 1 times a JWT read for logging, and mode 3 runs two app
 * sync steps. Mode 4 and every other value reconcile WeChat Pay orders; the default branch first
 * checks the pending purchase user.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public final class AuthStartupTask implements Runnable {
    /**
     * Selects the branch of run(): 0 to 4 each have their own case, and any other value takes the
     * default branch.
     */
    public final int mode;
    public final Context context;

    public AuthStartupTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    /**
     * Always builds a mode-3 task for the given context.
     */
    public AuthStartupTask(BundleSyncHandler handler, Context context) {
        this.mode = 3;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    Context ctx = this.context;
                    AuthSession.clearSession(ctx);
                    AuthSession.authState = null;
                    AuthSession.notifyListeners();
                    EntitlementManager manager = EntitlementManager.INSTANCE;
                    M4.j_2.e(ctx, "ctx");
                    // The token is read after clearSession. The sync branch runs only if a
                    // non-empty token is still returned; a null or empty one persists null
                    // instead.
                    String jwt = AuthSession.getJwt(ctx);
                    if (jwt != null && jwt.length() != 0) {
                        manager.syncEntitlement(ctx, true);
                    } else {
                        manager.persistEntitlement(ctx, null);
                    }
                    return;
                }
            case 1:
                {
                    Context ctx = this.context;
                    long start = SystemClock.elapsedRealtime();
                    // The returned token is discarded. Only the elapsed milliseconds and whether
                    // AuthSession.prefs is set afterwards reach the log.
                    AuthSession.getJwt(ctx);
                    Log.d("AuthStore",
                            "prewarm " + (SystemClock.elapsedRealtime() - start) + "ms ok="
                            + (AuthSession.prefs != null));
                    return;
                }
            case 2:
                {
                    Context ctx = this.context;
                    AuthSession.clearSession(ctx);
                    AuthSession.authState = null;
                    AuthSession.notifyListeners();
                    EntitlementManager manager = EntitlementManager.INSTANCE;
                    String jwt = AuthSession.getJwt(ctx);
                    if (jwt != null && jwt.length() != 0) {
                        manager.syncEntitlement(ctx, true);
                    } else {
                        manager.persistEntitlement(ctx, null);
                    }
                    // The notice needs both an active app and a current activity. If either is
                    // missing it is skipped, and the session reset above still stands.
                    if (AppState.isActive()) {
                        Activity activity = RenviNiaWidgetHelper.getCurrentActivity();
                        if (activity != null) {
                            AuthSession.showKickedNoticeIfNeeded(activity);
                        }
                    }
                    return;
                }
            case 3:
                {
                    Context ctx = this.context;
                    // Each step has its own try, so a failure in syncAll still lets
                    // flushPendingSync run. Each caught Throwable is handed to x4.a_2.b.
                    try {
                        AppHelper.syncAll(ctx);
                    } catch (Throwable e) {
                        x4.a_2.b(e);
                    }
                    try {
                        AppHelper.INSTANCE.flushPendingSync(ctx);
                    } catch (Throwable e) {
                        x4.a_2.b(e);
                    }
                    return;
                }
            case 4:
                {
                    WechatPayManager.INSTANCE.reconcileOrders(this.context, false, null);
                    return;
                }
            default:
                {
                    String pendingUserId = WechatPayManager.pendingUserId;
                    Context ctx = this.context;
                    // NEEDS_LOGIN is reported only when a pending user id exists and differs from
                    // the current user id. A null pending id skips the check, and reconciliation
                    // runs in every case.
                    if (pendingUserId != null) {
                        if (!pendingUserId.equals(AuthSession.getUserId(ctx))) {
                            WechatPayManager.completeCallback(PurchaseStatus.NEEDS_LOGIN);
                        }
                    }
                    WechatPayManager.INSTANCE.reconcileOrders(ctx, false, null);
                    return;
                }
        }
    }
}
