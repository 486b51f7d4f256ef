/*
 * Continuation for a suspended BundleNavigator.awaitActivity call, keeping the navigator, a long
 * local, the resume result and the state label between suspensions.
 */
package cn.dalvovel.xbundleapp;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public BundleNavigator L$0;
    public long L$3;
    public Object result;
    public int label;
    public final BundleNavigator this$0;

    public FetchContinuation(BundleNavigator bundleNavigator, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.this$0 = bundleNavigator;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stored before re-entry so that awaitActivity can read the value it resumed with.
        this.result = obj;
        // The top bit flags a resumed call, so awaitActivity reuses this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.awaitActivity(this);
    }
}
