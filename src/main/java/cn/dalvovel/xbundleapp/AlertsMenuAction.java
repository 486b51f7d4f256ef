/*
 * Function0 that turns a menu action code into an operation on XBAlertsActivity and always returns
 * Unit. Codes 1 and 2 open the device-status and alert-history screens, while 0 and any other code
 * rebuild the activity's content.
 */
package cn.dalvovel.xbundleapp;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AlertsMenuAction implements Function0 {
    public final int action;
    public final XBAlertsActivity activity;

    /**
     * The code is not range-checked; an unknown value falls to the default branch and rebuilds the
     * content.
     */
    public AlertsMenuAction(XBAlertsActivity xBAlertsActivity, int i2) {
        this.action = i2;
        this.activity = xBAlertsActivity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        XBAlertsActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                int noIndex = XBAlertsActivity.NO_INDEX;
                activity.buildContent();
                return unit;
            }
            case 1: {
                int noIndex = XBAlertsActivity.NO_INDEX;
                // Throws if the activity is null, before any Intent is built.
                Intrinsics.checkNotNullParameter(activity, "ctx");
                activity.startActivity(new Intent(activity, XBDeviceStatusActivity.class));
                return unit;
            }
            case 2: {
                int noIndex = XBAlertsActivity.NO_INDEX;
                Intrinsics.checkNotNullParameter(activity, "ctx");
                activity.startActivity(new Intent(activity, XBAlertHistoryActivity.class));
                return unit;
            }
            default: {
                int noIndex = XBAlertsActivity.NO_INDEX;
                activity.buildContent();
                return unit;
            }
        }
    }
}
