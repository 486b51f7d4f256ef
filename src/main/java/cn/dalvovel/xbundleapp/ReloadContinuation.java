/*
 * Holds the result and label for a suspended OAuthClient.requestToken. Resuming calls requestToken
 * again with two null arguments and this continuation.
 */
package cn.dalvovel.xbundleapp;

public final class ReloadContinuation extends E4.c_2 {
    public Object result;
    public int label;
    public final OAuthClient client;

    public ReloadContinuation(OAuthClient oAuthClient, E4.c_2 baseContinuation) {
        super(baseContinuation);
        this.client = oAuthClient;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        OAuthClient oAuthClient = this.client;
        return oAuthClient.requestToken(null, null, this);
    }
}
