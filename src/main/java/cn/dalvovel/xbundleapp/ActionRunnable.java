/*
 * Runnable that carries out one deferred action chosen by the integer kind, using two untyped
 * payload slots and a boolean whose meaning depends on the kind. Kind 0 applies a QR-login
 * ApiResult to a QrLoginActivity and redraws it, 1 forwards a string and the flag to a
 * TemplateRefreshCallback, and 2 hands a pair code to SyncActivity. Kind 3 calls
 * WechatPayManager.reconcileOrders, and any other kind refreshes ExpiryBase and schedules two
 * XBDeviceStatusActivity tasks on its main handler. run casts first and second to the types its
 * kind expects, so a mismatched payload fails with ClassCastException.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import results.ApiResult;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final boolean flag;

    /**
     * General constructor, used for every kind except the reconciliation one; the caller must pass
     * payloads whose types match the kind.
     */
    public ActionRunnable(int kind, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    /**
     * Shortcut for kind 3, with the context in first and the completion function in second.
     */
    public ActionRunnable(Context context, boolean flag, Function1 function1) {
        this.kind = 3;
        this.first = context;
        this.flag = flag;
        this.second = function1;
    }

    @Override
    public final void run() {
        boolean okReconcile = false;

        switch (this.kind) {
            case 0:
                WeakReference weakReference = QrLoginActivity.activityRef;
                QrLoginActivity qrLoginActivity = (QrLoginActivity) this.first;

                boolean z = this.flag;

                // Results can arrive after the screen has closed, so a finishing or destroyed
                // activity is left untouched and nothing is rendered.
                if (qrLoginActivity.isFinishing() || qrLoginActivity.isDestroyed()) {
                    return;
                }

                ApiResult cb = (ApiResult) this.second;
                String msg = (String) cb.error;
                SessionDetails data = (SessionDetails) cb.data;
                // Non-null data counts as success and the error string is ignored; only when data
                // is null does the error string choose the state.
                if (data != null) {
                    qrLoginActivity.bound = true;
                    qrLoginActivity.sessionDetails = data;
                    qrLoginActivity.syncAvailable = z;
                    // When flag is false, okReconcile stays false, so syncChecked is false whatever
                    // allowSync holds.
                    if (z) {
                        // Only an explicit FALSE turns it off; null counts as allowed.
                        Boolean bool = data.allowSync;
                        okReconcile = !Intrinsics.areEqual(bool, Boolean.FALSE);
                    }
                    qrLoginActivity.syncChecked = okReconcile;
                    qrLoginActivity.state = QrLoginState.READY;
                } else {
                    // FAILED is the fallback for a null message and for any code not listed below.
                    QrLoginState st = QrLoginState.FAILED;
                    if (msg != null) {
                        switch (msg) {
                            case "qr_taken":
                                st = QrLoginState.TAKEN;
                                break;
                            case "qr_expired":
                                st = QrLoginState.EXPIRED;
                                break;
                            // An unauthorized result restarts login and returns early, so
                            // renderState is not called for it.
                            case "unauthorized":
                                qrLoginActivity.beginLogin();
                                return;
                            case "network":
                                st = QrLoginState.NETWORK;
                                break;
                        }
                    }

                    qrLoginActivity.state = st;
                }

                qrLoginActivity.renderState();
                break;
            case 1:
                Boolean bool = this.flag;
                ((TemplateRefreshCallback) this.first).invoke((String) this.second, bool);
                break;
            case 2:
                byte[] bArr = SyncActivity.pendingPayload;
                ((SyncActivity) this.first).handlePairCode((String) this.second, !this.flag);
                break;
            case 3:
                WechatPayManager.INSTANCE.reconcileOrders((Context) this.first, this.flag, (Function1) this.second);
                break;
            default:
                int noIndex = XBDeviceStatusActivity.NO_INDEX;
                Context context = (Context) this.first;

                // Throws NullPointerException before any refresh if first holds null.
                Intrinsics.checkNotNull(context);
                ExpiryBase.refresh(context);

                XBDeviceStatusActivity xBDeviceStatusActivity = (XBDeviceStatusActivity) this.second;

                // Both tasks go through the activity's main handler; the second runs 400 ms after
                // posting, which places it after the first.
                xBDeviceStatusActivity.mainHandler.post(new E3.a_2(xBDeviceStatusActivity, this.flag, 5));
                xBDeviceStatusActivity.mainHandler.postDelayed(new StatusActivityTask(xBDeviceStatusActivity, 2), 400L);
                break;
        }
    }
}
