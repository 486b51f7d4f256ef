package cn.dalvovel.xbundleapp;

public final class ContinuationWrapper extends E4.c_2 {
    public Object result;
    public int label;
    public final BannerRenderer renderer;

    public ContinuationWrapper(BannerRenderer bannerRenderer, E4.c_2 continuation) {
        super(continuation);
        this.renderer = bannerRenderer;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        // Setting the high bit of label tells renderCanvasDefaults that this call is a resumption
        // carrying result.
        this.label |= 0x80000000;
        return BannerRenderer.renderCanvasDefaults(null, null, null, 0.0f, null, this);
    }
}
