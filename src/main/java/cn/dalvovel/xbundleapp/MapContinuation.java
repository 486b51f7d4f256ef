/*
 * Continuation frame for PageNodeLoader.loadChildNode. On resume it stores the result and
 * re-enters loadChildNode with itself and null arguments, so the method can continue from the
 * saved label and state.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MapContinuation extends ContinuationImpl {

    public Map labels;

    public final PageNodeLoader owner;
    public int label;
    public PageNodeLoader state;
    public Object result;

    public MapContinuation(PageNodeLoader pageNodeLoader, ContinuationImpl continuation) {
        super(continuation);
        this.owner = pageNodeLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this call as a resumption, not a fresh start; the resumed
        // method is expected to clear the bit before it uses label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadChildNode(null, null, null, this);
    }
}
