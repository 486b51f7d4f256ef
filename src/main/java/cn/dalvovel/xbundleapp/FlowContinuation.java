/*
 * Keeps the resume state for BundleNavigator.showForm. Each resume stores the result, sets the
 * sign bit of label and calls showForm again with null arguments and this object as its
 * continuation.
 */
package cn.dalvovel.xbundleapp;

/**
 * Continuation for `BundleNavigator.showForm`; `collector` and `source` keep their values across
 * suspension.
 */
public final class FlowContinuation extends E4.c_2 {
    public final BundleNavigator owner;
    public kotlinx.coroutines.CoroutineScope collector;
    public kotlinx.coroutines.CompletableDeferred source;
    public Object result;
    public int label;

    public FlowContinuation(BundleNavigator sessionHandle, E4.c_2 continuation) {
        super(continuation);
        this.owner = sessionHandle;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object invokeSuspend = this.owner.showForm(null, null, null, null, this);
        return invokeSuspend;
    }
}
