/*
 * Window-focus listener: each time the window gains focus and AuthSession reports a token for the
 * activity, it hands ActivityTasks a task built from the container, label and activity with mode
 * 6. Losing focus, or having no token, does nothing.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ActivityFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final Activity activity;
    public final LinearLayout container;
    public final TextView label;

    public ActivityFocusListener(Activity activity, LinearLayout container, TextView label) {
        this.activity = activity;
        this.container = container;
        this.label = label;
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
        if (z) {
            if (AuthSession.hasToken(this.activity)) {
                ActivityTasks.post(this.activity, new M1.E_2(this.container, this.label, this.activity, 6));
            }
        }
    }
}
