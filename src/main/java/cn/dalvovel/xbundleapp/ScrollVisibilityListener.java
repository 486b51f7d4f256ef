/*
 * Fades a bar out once the scrolled view passes a depth, fades it back in above it, and tells the
 * activity of each change. The shared visibleState flag makes sure work happens only when the
 * state changes. The depth is ten times the threshold, so a threshold of 3 hides the bar past a
 * scrollY of 30.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.LinearLayout;

public final class ScrollVisibilityListener implements View.OnScrollChangeListener {
    public final float threshold;
    public final M4.m_2 visibleState;
    public final LinearLayout bar;
    public final MainActivity activity;

    public ScrollVisibilityListener(float threshold, M4.m_2 visibleState, LinearLayout bar, MainActivity activity) {
        this.threshold = threshold;
        this.visibleState = visibleState;
        this.bar = bar;
        this.activity = activity;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        boolean watchActive = MainActivity.watchActive;
        boolean hidden = ((float) scrollY) > this.threshold * 10.0f;
        M4.m_2 state = this.visibleState;
        // Only a change of state acts. Repeated scroll events on the same side of the line do
        // nothing.
        if (hidden != state.a) {
            state.a = hidden;
            final LinearLayout linearLayout = this.bar;
            // Cancelling first stops a fade in the other direction. An end action does not run
            // when its animation is cancelled.
            linearLayout.animate().cancel();
            if (hidden) {
                linearLayout.animate().alpha(0.0f).setDuration(500L).withEndAction(new ViewAnimTask(linearLayout, 0)).start();
            } else {
                // The bar is made visible before fading in, so the fade shows even if it was
                // hidden.
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout.animate().alpha(1.0f).setDuration(500L).start();
            }
            this.activity.setFloatingNavVisible(hidden);
        }
    }
}
