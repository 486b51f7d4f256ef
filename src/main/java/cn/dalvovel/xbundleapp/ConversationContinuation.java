/*
 * Continuation state for a suspending call: j saves the resumed value, sets the label's top bit,
 * and re-enters CollapsibleSection.checkWidgetState with this object.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

import java.util.ArrayList;

public final class ConversationContinuation extends E4.c_2 {
    public ArrayList collected;
    public final BannerRenderer owner;
    public Context context;
    public int label;
    public Object result;

    public ConversationContinuation(BannerRenderer bannerRenderer, E4.c_2 baseContinuation) {
        super(baseContinuation);
        this.owner = bannerRenderer;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CollapsibleSection.checkWidgetState(null, null, null, this);
    }
}
