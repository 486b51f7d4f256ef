/*
 * Click handler for the notification prompt, with one of two modes set by which constructor is
 * used. Mode 0 hands the stored flag and views to AppHelper.applyNotifyChoice. Mode 1 records that
 * the prompt was asked, requests notification access, then schedules four later refreshes of the
 * same views through NotifyStateRunnable.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class NotifyPromptClickListener implements View.OnClickListener {

    public final int kind;
    public final M4.m_2 flag;
    public final Activity activity;
    public final TextView titleView;
    public final TextView subtitleView;
    public final LinearLayout container;
    public final ArrayList items;

    /**
     * This argument order selects kind 0.
     */
    public NotifyPromptClickListener(M4.m_2 flag, Activity activity, TextView titleView, TextView subtitleView, LinearLayout container, ArrayList items) {
        this.kind = 0;
        this.flag = flag;
        this.activity = activity;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.container = container;
        this.items = items;
    }

    /**
     * This argument order selects kind 1. Only the order of the arguments differs from the other
     * constructor.
     */
    public NotifyPromptClickListener(Activity activity, LinearLayout container, M4.m_2 flag, TextView titleView, TextView subtitleView, ArrayList items) {
        this.kind = 1;
        this.activity = activity;
        this.container = container;
        this.flag = flag;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.items = items;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AppHelper.applyNotifyChoice(this.flag, this.activity, this.titleView, this.subtitleView, this.container, this.items);
                break;
            default:
                M4.j_2.e(this.activity, "ctx");
                // Each step has its own catch, which passes the error to x4.a_2.b. A failed
                // preference write therefore does not stop the permission request or the
                // refreshes.
                try {
                    // Mode 0 is MODE_PRIVATE, and apply writes the flag without waiting for the
                    // disk.
                    this.activity.getSharedPreferences("xb_alerts", 0).edit().putBoolean("notifyAsked", true).apply();
                } catch (Throwable e) {
                    x4.a_2.b(e);
                }
                // POST_NOTIFICATIONS is a runtime permission only from API 33. Older versions open
                // this app's notification settings screen instead, naming the package in the
                // extra.
                if (Build.VERSION.SDK_INT >= 33) {
                    try {
                        this.activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 18945);
                    } catch (Throwable e2) {
                        x4.a_2.b(e2);
                    }
                } else {
                    try {
                        this.activity.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", this.activity.getPackageName()));
                    } catch (Throwable e3) {
                        x4.a_2.b(e3);
                    }
                }
                // Re-check the notification state several times while the user answers the prompt
                long[] delays = {400, 1200, 2500, 5000};
                for (int i = 0; i < 4; i++) {
                    long delay = delays[i];
                    LinearLayout container = this.container;
                    NotifyStateRunnable refresh = new NotifyStateRunnable(this.flag, this.activity, this.titleView, this.subtitleView, container, this.items, 2);
                    // Each delay counts from the click, not from the previous check, so checks
                    // land at 0.4, 1.2, 2.5 and 5 seconds, each with a fresh runnable.
                    container.postDelayed(refresh, delay);
                }
        }
    }
}
