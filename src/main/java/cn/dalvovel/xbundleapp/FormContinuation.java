/*
 * Continuation state for PageNodeLoader.loadPageNode; the public fields hold values kept across
 * suspension.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class FormContinuation extends E4.c_2 {

    public PageNodeLoader owner;

    public Map lastValue;

    public Object params;

    public int result;

    public final PageNodeLoader state;

    public FormContinuation(PageNodeLoader state, E4.c_2 continuation) {
        super(continuation);
        this.state = state;
    }

    @Override
    public final Object j(Object value) {
        // Stores the resumed value, sets the top bit of result, and re-enters loadPageNode with
        // this object so it continues from the saved state.
        this.params = value;
        this.result |= Integer.MIN_VALUE;
        return this.state.loadPageNode(null, null, this);
    }
}
