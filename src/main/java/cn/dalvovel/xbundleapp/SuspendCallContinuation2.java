package cn.dalvovel.xbundleapp;

import android.app.Activity;

/**
 * Keeps the suspended state of openExternalPage between resumptions. j stores the result and then
 * re-enters that call.
 */
public final class SuspendCallContinuation2 extends E4.c_2 {
    public Activity activity;
    public Object result;
    public kotlin.Triple repository;
    public int state;
    public L4.l_2 step;
    public String accessToken;
    public String sessionId;
    public final ExternalNavigator owner;

    public SuspendCallContinuation2(ExternalNavigator owner, E4.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object j(Object result) {
        this.result = result;
        // the sign bit tells the suspended call that it is being resumed
        this.state |= Integer.MIN_VALUE;
        return this.owner.openExternalPage(null, null, null, null, this);
    }
}
