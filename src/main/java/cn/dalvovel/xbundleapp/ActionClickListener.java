/*
 * Adapts a stored no-argument action to Android's View.OnClickListener, so a click on any view
 * this listener is attached to runs that action. The action and an int kind are fixed at
 * construction and never change. onClick switches on kind, but every branch, including the
 * default, ends by calling action.a() exactly once and returning. The clicked View is not read, so
 * one instance can be shared by several views.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick. Any int is accepted, and values with no case, such as
     * negatives or anything above 27, fall to the default branch.
     */
    public final int kind;
    /**
     * Called once per click. The value returned by its a() is discarded. The field is not
     * null-checked, so a null action would throw NullPointerException on the first click.
     */
    public final L4.a_2 action;

    /**
     * Parameters come action first, then kind, the reverse of the field order.
     */
    public ActionClickListener(L4.a_2 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        // The choice of branch never changes which object runs: every path calls this.action.a()
        // and returns. Any exception thrown by a() propagates out of onClick to the code that
        // dispatched the click.
        switch (this.kind) {
            case 0: {
                this.action.a();
                return;
            }
            case 1: {
                this.action.a();
                return;
            }
            case 2: {
                boolean started = MainActivity.started;
                this.action.a();
                return;
            }
            case 3: {
                WeakReference instanceRef = QrLoginActivity.activityRef;
                this.action.a();
                return;
            }
            case 4: {
                byte[] payload = SyncActivity.pendingPayload;
                this.action.a();
                return;
            }
            case 5: {
                byte[] payload = SyncActivity.pendingPayload;
                this.action.a();
                return;
            }
            case 6: {
                byte[] payload = SyncActivity.pendingPayload;
                this.action.a();
                return;
            }
            case 7: {
                byte[] payload = SyncActivity.pendingPayload;
                this.action.a();
                return;
            }
            case 8: {
                byte[] payload = SyncActivity.pendingPayload;
                this.action.a();
                return;
            }
            case 9: {
                byte[] payload = SyncActivity.pendingPayload;
                this.action.a();
                return;
            }
            case 10: {
                byte[] payload = SyncActivity.pendingPayload;
                this.action.a();
                return;
            }
            case 11: {
                byte[] payload = SyncActivity.pendingPayload;
                this.action.a();
                return;
            }
            case 12: {
                int requestCode = SyncScanActivity.DEFAULT;
                this.action.a();
                return;
            }
            case 13: {
                WeakReference instanceRef = TemplateInstallActivity.instanceRef;
                this.action.a();
                return;
            }
            case 14: {
                WeakReference instanceRef = TemplateInstallActivity.instanceRef;
                this.action.a();
                return;
            }
            case 15: {
                WeakReference instanceRef = TemplateInstallActivity.instanceRef;
                this.action.a();
                return;
            }
            case 16: {
                int requestCode = TvLayoutActivity.requestCode;
                this.action.a();
                return;
            }
            case 17: {
                int requestCode = TvSendActivity.requestCode;
                this.action.a();
                return;
            }
            case 18: {
                int requestCode = WidgetPowerActivity.requestCode;
                this.action.a();
                return;
            }
            case 19: {
                this.action.a();
                return;
            }
            case 20: {
                int requestCode = XBAlertsActivity.requestCode;
                this.action.a();
                return;
            }
            case 21: {
                List entries = XBCredentialsActivity.credentialModes;
                this.action.a();
                return;
            }
            case 22: {
                this.action.a();
                return;
            }
            case 23: {
                this.action.a();
                return;
            }
            case 24: {
                this.action.a();
                return;
            }
            case 25: {
                this.action.a();
                return;
            }
            case 26: {
                this.action.a();
                return;
            }
            case 27: {
                this.action.a();
                return;
            }
            // Covers every kind outside 0 to 27 and behaves like the numbered cases, so an
            // unexpected kind still runs the action.
            default: {
                this.action.a();
                return;
            }
        }
    }
}
