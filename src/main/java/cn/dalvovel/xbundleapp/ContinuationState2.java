/*
 * Suspended state for BundleNavigator.launchPage. On resume it stores the result, sets the top bit
 * of resultFlags while keeping the other bits, and calls launchPage again with null arguments and
 * itself.
 */
package cn.dalvovel.xbundleapp;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationState2 extends ContinuationImpl {
    public String label;
    public String tag;
    public Object result;
    public int resultFlags;

    public final BundleNavigator session;

    public ContinuationState2(BundleNavigator sessionHandle, ContinuationImpl continuation) {
        super(continuation);
        this.session = sessionHandle;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resultFlags |= Integer.MIN_VALUE;
        return this.session.launchPage(null, null, this);
    }
}
