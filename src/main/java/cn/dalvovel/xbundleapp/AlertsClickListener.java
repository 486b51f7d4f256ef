/*
 * Click listener for XBAlertsActivity whose mode picks the action. Mode 0 finishes the activity,
 * modes 1 and 2 call chooseRule, and any other mode opens the system notification settings for
 * this app's own package.
 */
package cn.dalvovel.xbundleapp;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

public final class AlertsClickListener implements View.OnClickListener {

    public final int mode;
    public final XBAlertsActivity activity;

    public AlertsClickListener(XBAlertsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    /**
     * The TextView is not kept; this constructor always builds a mode 3 listener, which falls into
     * the notification settings branch.
     */
    public AlertsClickListener(TextView view, XBAlertsActivity activity) {
        this(activity, 3);
    }

    public void onClick(View view) {
        switch(mode) {
        case 0:
            int index = XBAlertsActivity.NO_INDEX;
            this.activity.finish();
            break;
        case 1:
        case 2:
            index = XBAlertsActivity.NO_INDEX;
            this.activity.chooseRule();
            break;
        default:
            index = XBAlertsActivity.NO_INDEX;

            try {
                Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", this.activity.getPackageName());
                this.activity.startActivity(intent);
            } catch (Throwable e) {
                x4.a_2.b(e);
            }
        }
    }
}
