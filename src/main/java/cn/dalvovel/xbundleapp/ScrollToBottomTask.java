/*
 * Runnable that smooth-scrolls a ScrollView. If the label's bottom lies within one viewport height
 * below the anchor's top, it scrolls to 8*scale pixels above the anchor; otherwise it brings the
 * label's bottom to the bottom of the viewport. The target is clamped so it is never below 0.
 */
package cn.dalvovel.xbundleapp;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class ScrollToBottomTask implements Runnable {

    public final LinearLayout anchor;

    public final TextView label;
    public final float scale;
    public final ScrollView scrollView;

    public ScrollToBottomTask(
            TextView textView,
            ScrollView scrollView,
            LinearLayout linearLayout,
            float f) {
        label = textView;
        this.scrollView = scrollView;
        anchor = linearLayout;
        this.scale = f;
    }

    @Override
    public final void run() {
        ScrollView scrollView = this.scrollView;
        int bottom = label.getBottom();
        int top = this.anchor.getTop();
        int offset;
        // Example with scale 2: anchor top 500, label bottom 900 and height 600 give 300 <= 500,
        // so y = 500 - 16 = 484.
        if (bottom - scrollView.getHeight() <= top) {
            offset = ((int) (8 * this.scale));
            bottom = top;
        } else {
            offset = scrollView.getHeight();
        }
        int y = bottom - offset;
        if (y < 0) {
            y = 0;
        }
        scrollView.smoothScrollTo(0, y);
    }
}
