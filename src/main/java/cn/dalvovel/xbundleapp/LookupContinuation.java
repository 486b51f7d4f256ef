/*
 * Continuation for OAuthClient.refreshToken: j keeps the resumed value, sets the top bit of flags
 * and calls refreshToken again with two nulls and this object.
 */
package cn.dalvovel.xbundleapp;

public final class LookupContinuation extends E4.c_2 {
    public String name;
    public Object result;
    public int flags;

    public LookupContinuation(kotlin.coroutines.Continuation completion) {
        super(completion);
    }

    @Override
    public final Object j(Object it) {
        this.result = it;
        this.flags |= Integer.MIN_VALUE;
        OAuthClient instance = OAuthClient.INSTANCE;
        return instance.refreshToken(null, null, this);
    }
}
