/*
 * Once posted, it reruns the focus handler's notification refresh with the same flag, title and
 * subtitle views, container and item list. It does nothing if the activity has started finishing
 * or is already destroyed.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Kind 2: a delayed re-check of the notification permission after the prompt, the same refresh
 * that regaining window focus runs (AppHelper.updateOnFocus).
 */
public final class NotifyStateRunnable implements Runnable {
    /**
     * This is passed on unchanged to AppHelper.updateOnFocus, and run reads nothing else from it.
     */
    public final M4.m_2 flag;
    public final Activity activity;
    public final TextView titleView;
    public final TextView subtitleView;
    public final LinearLayout container;
    public final ArrayList items;
    /**
     * This is stored but never read by run, so every instance takes the same path.
     */
    public final int kind;

    public NotifyStateRunnable(M4.m_2 flag, Activity activity, TextView titleView, TextView subtitleView, LinearLayout container, ArrayList items, int kind) {
        this.flag = flag;
        this.activity = activity;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.container = container;
        this.items = items;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The delayed post can arrive after the activity has closed, so the refresh is skipped
        // rather than drawn into views no one sees.
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        AppHelper.updateOnFocus(this.flag, this.activity, this.titleView, this.subtitleView, this.container, this.items);
    }
}
