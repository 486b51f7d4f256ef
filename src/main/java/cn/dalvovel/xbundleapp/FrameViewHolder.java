package cn.dalvovel.xbundleapp;

import android.widget.FrameLayout;

/** A board page of the dashboard strip: the container the board's view is moved into. */
public final class FrameViewHolder extends h0.f0_2 {
    public final FrameLayout container;

    public FrameViewHolder(FrameLayout container) {
        super(container);
        this.container = container;
    }
}
