/*
 * Continuation frame for ActionDispatcher.dispatch. On resume it stores the result, sets the sign
 * bit of label, and re-enters dispatch with itself and null arguments so it can continue from the
 * saved label.
 */
package cn.dalvovel.xbundleapp;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation3 extends ContinuationImpl {

    public final ActionDispatcher owner;
    public int label;
    public Object result;

    public SuspendContinuation3(ActionDispatcher actionDispatcher, ContinuationImpl continuation) {
        super(continuation);
        this.owner = actionDispatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.dispatch(null, null, this);
    }
}
