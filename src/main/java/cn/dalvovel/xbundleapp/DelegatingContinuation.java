/*
 * Continuation for a suspended OAuthClient.getAccessToken call: the L$ fields and label hold the
 * call's saved state, and resuming stores the result and re-enters getAccessToken with this
 * object.
 */
package cn.dalvovel.xbundleapp;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.Job;

public final class DelegatingContinuation extends ContinuationImpl {
    public OAuthClient L$0;
    public String L$1;
    public Job L$2;
    public Object result;
    public int label;
    public final OAuthClient this$0;

    public DelegatingContinuation(OAuthClient oAuthClient, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.this$0 = oAuthClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Null arguments go along with the flagged label, so getAccessToken continues from this
        // continuation's saved state.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getAccessToken(null, null, null, this);
    }
}
