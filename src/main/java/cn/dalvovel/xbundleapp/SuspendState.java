/*
 * j stores the resumed result, sets a flag bit in label and re-enters loadRootPage with null
 * arguments and this state object.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

/** Continuation state for PageNodeLoader.loadRootPage. */
public final class SuspendState extends E4.c_2 {
    public int label;
    public Object result;
    public final PageNodeLoader owner;
    public PageNodeLoader host;
    public Map params;

    public SuspendState(PageNodeLoader xPage, E4.c_2 c) {
        super(c);
        owner = xPage;
    }

    @Override
    public final Object j(Object result) {
        this.result = result;
        // OR-ing sets only bit 31 and leaves the lower bits unchanged. For example, label 1
        // becomes 0x80000001.
        this.label |= (int)0x80000000L;
        return owner.loadRootPage(null, null, this);
    }
}
