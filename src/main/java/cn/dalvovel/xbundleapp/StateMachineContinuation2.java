package cn.dalvovel.xbundleapp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class StateMachineContinuation2 extends E4.c_2 {
    public BannerRenderer owner;
    public formconfig.view.ArchiveFile config;
    public Map values;
    public app.action.ActionContext element;
    public String key;
    public String text;
    public BannerSpec spec;
    public String title;
    public String subtitle;
    public List items;
    public HashMap extras;
    public String current;
    public Iterator iterator;
    public int index;
    public Object result;
    public int stateLabel;
    public final BannerRenderer renderer;

    public StateMachineContinuation2(BannerRenderer renderer, E4.c_2 continuation) {
        super(continuation);
        this.renderer = renderer;
    }

    @Override
    public Object j(Object result) {
        this.result = result;
        // The high bit of stateLabel is set on every resume. render is then re-entered with this
        // object as its continuation (the other arguments are placeholders), so the fields here carry the state between calls.
        this.stateLabel |= Integer.MIN_VALUE;
        return BannerRenderer.render(null, null, null, 0.0f, null, false, null, this);
    }
}
