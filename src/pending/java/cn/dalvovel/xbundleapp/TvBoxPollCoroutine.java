package cn.dalvovel.xbundleapp;

/**
 * Coroutine body that GETs "/tv/<tvId>/box", sending the poll secret in the x-tv-poll header.
 */
public final class TvBoxPollCoroutine extends E4.j_2 implements L4.p_2 {

    public final TvPollId pollTarget;

    public TvBoxPollCoroutine(TvPollId tvPollId, C4.d_2 continuation) {
        super(2, continuation);
        this.pollTarget = tvPollId;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        X4.y_2 coroutineScope = (X4.y_2) scope;
        return ((TvBoxPollCoroutine) i((C4.d_2) continuation, coroutineScope)).j(x4.u_2.a);
    }

    @Override
    public final C4.d_2 i(C4.d_2 continuation, Object receiver) {
        // Each start gets a fresh instance with the same target.
        return new TvBoxPollCoroutine(this.pollTarget, continuation);
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        AppHelper appHelper = AppHelper.instance;
        TvPollId tvPollId = this.pollTarget;
        String tvId = tvPollId.tvId;
        String pollSecret = tvPollId.pollSecret;
        return AppHelper.request(appHelper, "GET", A0.t_2.p("/tv/", tvId, "/box"), null, y4.w_2.G0(new x4.f_2("x-tv-poll", pollSecret)), 4);
    }
}
