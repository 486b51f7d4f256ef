/*
 * Coroutine body that shows the "tv.forget.done" success message and, when the activity has no
 * board ids left, shows the current board. e builds a fresh instance through i, bound to the given
 * continuation, and starts it with x4.u_2.a.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;

public final class TvForgetContinuation extends E4.j_2 implements L4.p_2 {
    public final TvActivity activity;

    public TvForgetContinuation(TvActivity tvActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = tvActivity;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((TvForgetContinuation) i((kotlin.coroutines.Continuation) continuation, (kotlinx.coroutines.CoroutineScope) scope)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object value) {
        // Each call yields a new instance that shares only the activity, so state from one run is
        // not reused.
        return new TvForgetContinuation(this.activity, continuation);
    }

    @Override
    public final Object j(Object result) {
        x4.a_2.d(result);
        Toaster.show(this.activity, StringResources.get(this.activity, "tv.forget.done"), MessageLevel.SUCCESS, 8);
        // Only an empty boardIds list triggers showCurrentBoard.
        if (this.activity.boardIds.isEmpty()) {
            this.activity.showCurrentBoard();
        }
        return x4.u_2.a;
    }
}
