/*
 * Watches a view's layout and, when its height changes, posts a LayoutRunnable on the host frame.
 * The runnable carries the tile size, the two M4.p_2 references, the three columns, the scroller,
 * the footer and the threshold. kind picks the runnable variant: 0 posts variant 2 and any other
 * value posts variant 1. Posting instead of running inline defers the relayout until after the
 * current layout pass.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public final class LayoutChangeReflower implements View.OnLayoutChangeListener {

    /**
     * Selects the LayoutRunnable variant; only 0 is treated specially.
     */
    public final int kind;

    public final HostFrameLayout host;

    public final int tileWidth;

    public final int tileHeight;

    public final M4.p_2 leftRef;

    public final M4.p_2 topRef;

    public final LinearLayout leftColumn;

    public final LinearLayout centerColumn;

    public final LinearLayout rightColumn;

    public final ScrollView scroller;

    public final LinearLayout footer;

    /**
     * Passed unchanged to each LayoutRunnable.
     */
    public final float threshold;

    public LayoutChangeReflower(HostFrameLayout hostFrameLayout, int tileWidth, int tileHeight, M4.p_2 leftRef, M4.p_2 topRef, LinearLayout linearLayout, LinearLayout centerColumn, LinearLayout rightColumn, ScrollView scrollView, LinearLayout footer, float f, int kind) {
        this.kind = kind;
        this.host = hostFrameLayout;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.leftRef = leftRef;
        this.topRef = topRef;
        this.leftColumn = linearLayout;
        this.centerColumn = centerColumn;
        this.rightColumn = rightColumn;
        this.scroller = scrollView;
        this.footer = footer;
        this.threshold = f;
    }

    // Re-runs the layout only when the view's height changed.
    @Override // android.view.View.OnLayoutChangeListener
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0:
                // Width or position changes alone are ignored; for example, a view moving from
                // 0..800 to 100..900 keeps a height of 800 and posts nothing.
                if (bottom - top != oldBottom - oldTop) {
                    HostFrameLayout hostFrameLayout = this.host;
                    hostFrameLayout.post(new LayoutRunnable(hostFrameLayout, this.tileWidth, this.tileHeight, this.leftRef, this.topRef, this.leftColumn, this.centerColumn, this.rightColumn, this.scroller, this.footer, this.threshold, 2));
                    return;
                }
                return;
            default:
                if (bottom - top != oldBottom - oldTop) {
                    HostFrameLayout host = this.host;
                    host.post(new LayoutRunnable(host, this.tileWidth, this.tileHeight, this.leftRef, this.topRef, this.leftColumn, this.centerColumn, this.rightColumn, this.scroller, this.footer, this.threshold, 1));
                    return;
                }
                return;
        }
    }
}
