package cn.dalvovel.xbundleapp;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Carries the locals of bundleRenderCoroutine in its L$, F$, Z$, J$ and D$ fields between suspension
 * points.
 */
public final class ZContinuation extends E4.c_2 {
    public Object L$0;
    public List L$1;
    public Map L$2;
    public Map L$3;
    public Map L$4;
    public List L$5;
    public String L$6;
    public File L$7;
    public Boolean L$8;
    public app.canvas2.RenderRequest L$9;
    public float F$0;
    public boolean Z$0;
    public boolean Z$1;
    public long J$0;
    public long J$1;
    public double D$0;
    public double D$1;
    public Object result;
    public int label;
    public final BannerRenderer owner;

    public ZContinuation(BannerRenderer bannerRenderer, E4.c_2 completion) {
        super(completion);
        this.owner = bannerRenderer;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps its low bits, then re-enters bundleRenderCoroutine with
        // this object as the last argument.
        this.label |= Integer.MIN_VALUE;
        return BannerRenderer.bundleRenderCoroutine(null, null, null, null, 0.0f, null, null, null, null, this);
    }
}
