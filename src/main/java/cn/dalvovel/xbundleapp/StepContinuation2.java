package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class StepContinuation2 extends E4.c_2 {
    public BannerConfig L$0;
    public Map L$1;
    public Object result;
    public int label;
    public final BannerRenderer owner;

    public StepContinuation2(BannerRenderer bannerRenderer, E4.c_2 continuation) {
        super(continuation);
        this.owner = bannerRenderer;
    }

    @Override
    public final Object j(Object result) {
        this.result = result;
        // Setting the top bit of label tells renderBlocked it is resuming with result rather than
        // starting a new call.
        this.label |= Integer.MIN_VALUE;
        return BannerRenderer.renderBlocked(null, null, null, 0.0f, null, false, this);
    }
}
