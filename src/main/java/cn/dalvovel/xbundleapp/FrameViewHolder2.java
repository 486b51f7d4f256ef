package cn.dalvovel.xbundleapp;

import android.widget.FrameLayout;

/** A page of a LoopingPagerView: the frame its page view is shown in. */
public final class FrameViewHolder2 extends h0.f0_2 {
    public final FrameLayout frame;

    public FrameViewHolder2(FrameLayout frame) {
        super(frame);
        this.frame = frame;
    }
}
