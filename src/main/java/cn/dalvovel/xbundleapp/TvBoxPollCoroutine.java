/*
 * Coroutine body that issues one GET request for a TV's box at a path built from "/tv/", the TV id
 * and "/box", passing an x-tv-poll header pair that carries the poll value.
 */
package cn.dalvovel.xbundleapp;

public final class TvBoxPollCoroutine extends E4.j_2 implements L4.p_2 {

    public final TvPollId pollTarget;

    public TvBoxPollCoroutine(TvPollId tvPollId, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.pollTarget = tvPollId;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        // Each call builds a fresh instance for the continuation and runs its body right away,
        // returning whatever the request returns.
        return ((TvBoxPollCoroutine) i((kotlin.coroutines.Continuation) continuation, coroutineScope)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object receiver) {
        // Only the poll target carries over; the receiver is discarded.
        return new TvBoxPollCoroutine(this.pollTarget, continuation);
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        AppHelper appHelper = AppHelper.instance;
        TvPollId tvPollId = this.pollTarget;
        String tvId = tvPollId.tvId;
        String pollSecret = tvPollId.poll;
        return AppHelper.request(appHelper, "GET", A0.t_2.p("/tv/", tvId, "/box"), null, y4.w_2.G0(new x4.f_2("x-tv-poll", pollSecret)), 4);
    }
}
