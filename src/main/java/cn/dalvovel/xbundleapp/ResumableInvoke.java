package cn.dalvovel.xbundleapp;

import android.content.Context;

import java.util.Map;

// Continuation state of BannerRenderer.renderBanner.
public final class ResumableInvoke extends E4.c_2 {
    /**
     * These fields carry renderBanner's locals across suspensions. label records where it
     * resumes.
     */
    public BannerRenderer renderer;
    public Context context;
    public String text;
    public Map values;
    public BannerSpec spec;
    public String extra;
    public float size;
    public int index;
    public Object result;
    public int label;
    public final BannerRenderer owner;

    public ResumableInvoke(BannerRenderer bannerRenderer, E4.c_2 continuation) {
        super(continuation);
        this.owner = bannerRenderer;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        // The sign bit of label marks a resume, so renderBanner reads the saved fields and
        // this frame instead of its arguments.
        this.label |= Integer.MIN_VALUE;
        return BannerRenderer.renderBanner(null, null, null, null, null, this);
    }
}
