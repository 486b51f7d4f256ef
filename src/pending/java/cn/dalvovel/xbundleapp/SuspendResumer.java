package cn.dalvovel.xbundleapp;

import suspension.BaseContinuation;

public final class SuspendResumer extends BaseContinuation {
    public final BannerRenderer host;

    public Object result;
    public int state;

    public SuspendResumer(BannerRenderer host, BaseContinuation continuation) {
        super(continuation);

        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object result_param) {
        this.result = result_param;
        // The sign bit of state marks this continuation as being resumed when renderBitmap
        // receives it again.
        this.state |= Integer.MIN_VALUE;
        return host.renderBitmap(
                null,
                null,
                null,
                null,
                0.0f,
                null,
                this);
    }
}
