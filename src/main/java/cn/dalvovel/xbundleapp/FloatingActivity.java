/*
 * Shows its content as a card coloured for the dark or light theme, and closes by running a card
 * dismissal before the real finish. closing2 ensures that the dismissal starts only once.
 * finishImmediately calls the superclass finish directly and suppresses the exit transition.
 */
package cn.dalvovel.xbundleapp;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public final class FloatingActivity extends PageActivity {
    public boolean closing2;

    public static void finishImmediately(FloatingActivity activity) {
        activity.finishSuper();
        activity.overridePendingTransition(0, 0);
    }

    private void finishSuper() {
        super.finish();
    }

    public final void finish() {
        FrameLayout frameLayout = this.contentContainer;
        // The first call with a container sets closing2 and starts the dismissal, so later calls
        // do nothing. Without a container, the activity finishes at once with no transition.
        if (!this.closing2 && frameLayout != null) {
            this.closing2 = true;
            CardSliderUtil.dismissCard(this, frameLayout, new DispatchingAction(2, this));
        } else if (!this.closing2) {
            super.finish();
            overridePendingTransition(0, 0);
        }
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The background is #0B0C0E when themeMode returns "dark" and #F5F6F8 otherwise. The
        // returned layout becomes the container that finish() dismisses.
        this.contentContainer = CardSliderUtil.openCard(this, Color.parseColor(ThemeColors.themeMode(this).equals("dark") ? "#0B0C0E" : "#F5F6F8"));
    }
}
