package cn.dalvovel.xbundleapp;

import continuations.BaseContinuation;
import coroutines.TaskHandle;

public final class DelegatingContinuation extends BaseContinuation {
    public OAuthClient L$0;
    public String L$1;
    public TaskHandle L$2;
    public Object result;
    public int label;
    public final OAuthClient this$0;

    public DelegatingContinuation(OAuthClient oAuthClient, BaseContinuation baseContinuation) {
        super(baseContinuation);
        this.this$0 = oAuthClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit marks a resumption; the lower bits still hold the suspension point for
        // getAccessToken.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getAccessToken(null, null, null, this);
    }
}
