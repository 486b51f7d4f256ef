package cn.dalvovel.xbundleapp;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the widget render's (BannerRenderer.render) state in fields across suspension points.
 */
public final class ParamsContinuation extends E4.c_2 {
    public Object result;

    public Object value;

    public Context context;

    public float ratio;

    public Map secondMap;

    public Map firstMap;

    public String key;

    public Map params;

    public ArrayList itemList;

    public List items;

    public int index;

    public int size;

    public String tag;

    public int suspendFlags;

    public String name;

    public BundleInfo request;

    public int count;

    public boolean flag;

    public final BannerRenderer renderer;

    public ParamsContinuation(BannerRenderer bannerRenderer, E4.c_2 baseContinuation) {
        super(baseContinuation);
        this.renderer = bannerRenderer;
    }

    @Override
    public final Object j(Object obj) {
        this.value = obj;
        // Stores the resumed value and sets the high bit of suspendFlags before re-entering
        // the widget render (BannerRenderer.render) with this object as the last argument.
        this.suspendFlags |= Integer.MIN_VALUE;
        return BannerRenderer.render(null, null, null, 0.0f, null, false, null,
                this);
    }
}
