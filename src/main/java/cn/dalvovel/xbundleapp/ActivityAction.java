/*
 * Zero-argument callback that holds an activity and a kind code, and picks its action when a()
 * runs. Kind 0 shows the "sess.kicked" text at INFO level for 3200 ms. Kind 1 calls
 * AppHelper.openUpgrade with "trial" and 4. Any other kind triggers back navigation on the held
 * activity.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;

public final class ActivityAction implements L4.a_2 {
    public final int kind;
    public final Activity activity;

    public ActivityAction(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object a() {
        Activity activity = this.activity;
        switch (this.kind) {
            case 0:
                // The current activity is preferred, but a finishing one is dropped. The held
                // activity then hosts the message instead.
                Activity activity2 = RenviNiaWidgetHelper.getCurrentActivity();
                if (activity2 != null && activity2.isFinishing()) {
                    activity2 = null;
                }
                if (activity2 == null) {
                    activity2 = activity;
                }
                Toaster.showMessage(activity2, StringResources.get(activity2, "sess.kicked"), MessageLevel.INFO, 3200L);
                return x4.u_2.a;
            case 1:
                AppHelper.openUpgrade(AppHelper.ConfirmDialogs, activity, "trial", 4);
                return x4.u_2.a;
            default:
                activity.onBackPressed();
                return x4.u_2.a;
        }
    }
}
