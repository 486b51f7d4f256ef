/*
 * Runs one of three jobs against an XBAlertsActivity, picked by the mode set at construction. Mode
 * 0 prepares AppHelper with the application context and then updates it. Mode 1 rebuilds the
 * activity's content. Any other mode only prepares AppHelper.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

public final class AlertsRunnable implements Runnable {
    public final XBAlertsActivity activity;
    public final int mode;

    public AlertsRunnable(XBAlertsActivity xBAlertsActivity, int mode) {
        this.mode = mode;
        this.activity = xBAlertsActivity;
    }

    @Override
    public final void run() {
        XBAlertsActivity xBAlertsActivity = this.activity;
        switch (this.mode) {
            case 0:
                int noIndex = XBAlertsActivity.NO_INDEX;
                // A throw from prepare is caught and handed to x4.a_2.b, so the update below still
                // runs with the application context.
                try {
                    Context applicationContext = xBAlertsActivity.getApplicationContext();
                    M4.j_2.d(applicationContext, "getApplicationContext(...)");
                    AppHelper.prepare(applicationContext);
                } catch (Throwable error) {
                    x4.a_2.b(error);
                }
                AppHelper appHelper = AppHelper.INSTANCE;
                Context applicationContext2 = xBAlertsActivity.getApplicationContext();
                M4.j_2.d(applicationContext2, "getApplicationContext(...)");
                appHelper.update(applicationContext2);
                break;
            case 1:
                int noIndex2 = XBAlertsActivity.NO_INDEX;
                xBAlertsActivity.buildContent();
                break;
            default:
                int noIndex3 = XBAlertsActivity.NO_INDEX;
                // This is the same guarded prepare as mode 0, with no update after it.
                try {
                    Context applicationContext3 = xBAlertsActivity.getApplicationContext();
                    M4.j_2.d(applicationContext3, "getApplicationContext(...)");
                    AppHelper.prepare(applicationContext3);
                } catch (Throwable error2) {
                    x4.a_2.b(error2);
                }
                break;
        }
    }

    /**
     * This constructor always sets mode 0, so run prepares and updates AppHelper; the toggle view
     * argument is not stored.
     */
    public AlertsRunnable(ToggleSwitchView toggleSwitchView, XBAlertsActivity activity) {
        this.mode = 0;
        this.activity = activity;
    }
}
