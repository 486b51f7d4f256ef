/*
 * Listens for window focus changes and, each time the window gains focus, passes the m_2 state,
 * the activity, the two text views, the container and the view list captured at construction to
 * AppHelper.updateOnFocus. Losing focus does nothing, so the update runs again on every later
 * gain.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import M4.m_2;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final m_2 state;
    public final Activity activity;
    public final TextView titleView;
    public final TextView subtitleView;
    public final LinearLayout container;
    public final ArrayList views;

    public WindowFocusListener(m_2 boolRef, Activity activity, TextView textView, TextView textView2, LinearLayout linearLayout, ArrayList arrayList) {
        this.state = boolRef;
        this.activity = activity;
        this.titleView = textView;
        this.subtitleView = textView2;
        this.container = linearLayout;
        this.views = arrayList;
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
        // Only a gain of focus triggers the update.
        if (z) {
            AppHelper.updateOnFocus(this.state, this.activity, this.titleView, this.subtitleView, this.container, this.views);
        }
    }
}
