/*
 * Continuation frame for BannerRenderer.renderBitmap: when resumed, it stores the result, marks
 * state and re-enters renderBitmap, passing null and zero arguments and itself as the
 * continuation.
 */
package cn.dalvovel.xbundleapp;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendResumer extends ContinuationImpl {
    public final BannerRenderer host;

    public Object result;
    public int state;

    public SuspendResumer(BannerRenderer host, ContinuationImpl continuation) {
        super(continuation);

        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object result_param) {
        this.result = result_param;
        // Setting the sign bit of state is the Kotlin marker that the call is a resumption rather
        // than a fresh start.
        this.state |= Integer.MIN_VALUE;
        return host.renderBitmap(
                null,
                null,
                null,
                null,
                0.0f,
                null,
                null,
                null,
                null,
                this);
    }
}
